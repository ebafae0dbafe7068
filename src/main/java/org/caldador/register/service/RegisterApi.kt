/*
 * Declares the register service calls. Each takes one request object and returns an RxJava
 * Observable of ResultRes<String>. Every method carries an ApiMethod name, and the three detection
 * calls also carry ServiceType 5.
 */
package org.caldador.register.service

import org.caldador.register.annotation.ApiMethod
import org.caldador.register.annotation.ServiceType
import org.caldador.register.entry.request.EntImageRequest
import org.caldador.register.entry.request.HandImageRequest
import org.caldador.register.entry.request.IdCardUploadRequest
import org.caldador.register.entry.request.LiveStateImmiRequest
import org.caldador.register.entry.request.LiveStateRequest
import org.caldador.register.entry.responce.web.ResultRes
import rx.Observable

interface RegisterApi {

    @ApiMethod(name = "检测")
    @ServiceType(type = 5)
    fun detectEntImage(request: EntImageRequest): Observable<ResultRes<String>>

    @ApiMethod(name = "上传")
    fun uploadHandImage(request: HandImageRequest): Observable<ResultRes<String>>

    /**
     * Used by the type-55 OCR flow, which fills both the front and back images.
     */
    @ApiMethod(name = "上传")
    fun uploadCert55Item(request: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    @ApiMethod(name = "上传")
    fun uploadIdCard(request: IdCardUploadRequest): Observable<ResultRes<String>>

    /**
     * Called by LivenessCheckCallback, whose string data decides between the result and failure
     * pages.
     */
    @ApiMethod(name = "检测")
    @ServiceType(type = 5)
    fun detectLiveStateImmi(request: LiveStateImmiRequest): Observable<ResultRes<String>>

    @ApiMethod(name = "检测")
    @ServiceType(type = 5)
    fun detectLiveState(request: LiveStateRequest): Observable<ResultRes<String>>

    @ApiMethod(name = "上传")
    fun uploadEntImage(request: EntImageRequest): Observable<ResultRes<String>>

    @ApiMethod(name = "上传")
    fun uploadLicenceImage(request: HandImageRequest): Observable<ResultRes<String>>

    /**
     * Used by the type-62 OCR flow, which fills only the front image.
     */
    @ApiMethod(name = "上传")
    fun uploadCert62Item(request: IdCardUploadRequest.IdCardUploadRequestItem): Observable<ResultRes<String>>

    @ApiMethod(name = "上传")
    fun uploadSignImage(request: EntImageRequest): Observable<ResultRes<String>>

}
