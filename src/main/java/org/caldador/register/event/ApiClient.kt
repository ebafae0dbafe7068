package org.caldador.register.event

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy

import okhttp3.ResponseBody

import org.caldador.register.annotation.ApiMethod
import org.caldador.register.annotation.HelpDeep
import org.caldador.register.annotation.ServiceType
import org.caldador.register.api.ApiConfig
import org.caldador.register.base.Tram
import org.caldador.register.entry.request.EntImageRequest
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateImmiRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes
import org.caldador.register.service.RegisterApi
import org.caldador.register.service2.FileUploadService

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET

import rx.Observable

/**
 * Client of the portal's ect/ endpoints (service2/FileUploadService) at ApiConfig.baseUrl; requests
 * and replies are plain JSON. It implements RegisterApi, which screens reach through getService, and
 * offers the start's health and version checks (through api) with the tram's thread step only, so
 * their errors reach the caller.
 */
class ApiClient(private val tram: Tram) : RegisterApi {

    private val retrofit = Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()

    private val service = retrofit.create(FileUploadService::class.java)

    /**
     * The service is up when the reply is short and holds "success" and "result", e.g.
     * {"result":"success"}.
     */
    fun connectFake(): Observable<ResponseBody> = onThread(retrofit.create(HealthService::class.java).connectFake())

    /**
     * data is the URL of a newer APK, empty when this version is current.
     */
    fun checkVersion(currentVersion: String): Observable<ResultRes<String>> =
            onThread(service.checkVersion(mapOf("currentVersion" to currentVersion)))

    private fun <T> onThread(source: Observable<T>) = source.compose(tram.threadTram(source))

    override fun detectEntImage(request: EntImageRequest) = service.confirmFaceCompare(request)

    override fun uploadHandImage(request: HandImageRequest) = service.uploadHandCert(request)

    override fun uploadCert55Item(request: IdCardUploadRequest.IdCardUploadRequestItem) = service.saveCert55Image(request)

    override fun uploadIdCard(request: IdCardUploadRequest) = service.saveCertImage(request.data)

    override fun detectLiveStateImmi(request: LiveStateImmiRequest) = service.uploadImmiFaceImage(request)

    override fun detectLiveState(request: LiveStateRequest) = service.compareFace(request)

    override fun uploadEntImage(request: EntImageRequest) = service.uploadPhoto(request)

    override fun uploadLicenceImage(request: HandImageRequest) = service.saveBlicImage(request)

    override fun uploadCert62Item(request: IdCardUploadRequest.IdCardUploadRequestItem) = service.saveCert62Image(request)

    override fun uploadSignImage(request: EntImageRequest) = service.uploadSign(request)

    /**
     * The health check, which service2/FileUploadService does not declare.
     */
    internal interface HealthService {
        @GET("ect/interface/out/portal/connectFake.do")
        fun connectFake(): Observable<ResponseBody>
    }

    companion object {
        /**
         * RegisterApi for calls made from tram, with the tram's steps that each method's ServiceType
         * names (HelpDeep flags, all when absent); ApiMethod names the operation in the progress dialog.
         */
        fun getService(tram: Tram): RegisterApi {
            val client = ApiClient(tram)
            return Proxy.newProxyInstance(RegisterApi::class.java.classLoader, arrayOf(RegisterApi::class.java),
                    InvocationHandler { _, method, args ->
                        method.invoke(client, *args.orEmpty()).let { if (it is Observable<*>) withSteps(tram, method, it) else it }
                    }) as RegisterApi
        }

        private fun <T> withSteps(tram: Tram, method: Method, source: Observable<T>): Observable<T> {
            val steps = method.getAnnotation(ServiceType::class.java)?.type ?: HelpDeep.ALL
            val name = method.getAnnotation(ApiMethod::class.java)?.name ?: "未知操作"
            var call = source
            if (steps and HelpDeep.NET_THREAD > 0) call = call.compose(tram.threadTram(call))
            if (steps and HelpDeep.SHOW_ERROR > 0) call = call.compose(tram.showErrorTram(call))
            if (steps and HelpDeep.SHOW_PROCESS > 0) call = call.compose(tram.processTram(call, name))
            return call
        }
    }
}

/**
 * The client for the start's health and version checks, made from tram (its thread step).
 */
fun api(tram: Tram) = ApiClient(tram)
