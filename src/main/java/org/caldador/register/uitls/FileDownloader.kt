package org.caldador.register.uitls

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Environment
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat

import com.wzg.kotlinlib.util.App

import java.io.File
import java.io.IOException

import okhttp3.OkHttpClient
import okhttp3.Request

import org.caldador.register.api.ApiConfig

import rx.Observable
import rx.schedulers.Schedulers

/**
 * Downloads a URL into the app's download folder, to the file getLocalPath(url, name) names (name, or
 * when empty the last part of the URL's path).
 */
class FileDownloader(private val context: Context) {

    /**
     * Bytes received so far of total.
     */
    class DownloadProgress(val current: Long, val total: Long)

    /**
     * Runs on an IO thread. Emits the progress whenever the percentage grows (only when the server
     * tells the size; a subscriber that lags gets the newest) and completes when the file is
     * written; on an error the partial file is deleted.
     */
    fun download(url: String, name: String = ""): Observable<DownloadProgress> = Observable.create<DownloadProgress> { subscriber ->
        val file = File(downloadDir(context), name.ifEmpty { fileName(url) })
        try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                if (!response.isSuccessful) throw IOException("下载失败(${response.code()})")
                val body = response.body()!!
                val total = body.contentLength()
                var current = 0L
                var percent = -1L
                file.parentFile.mkdirs()
                body.byteStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8192)
                        while (!subscriber.isUnsubscribed) {
                            val read = input.read(buffer)
                            if (read < 0) break
                            output.write(buffer, 0, read)
                            current += read
                            if (total > 0 && current * 100 / total > percent) {
                                percent = current * 100 / total
                                subscriber.onNext(DownloadProgress(current, total))
                            }
                        }
                    }
                }
            }
            if (subscriber.isUnsubscribed) file.delete() else subscriber.onCompleted()
        } catch (e: IOException) {
            file.delete()
            subscriber.onError(e)
        }
    }.onBackpressureLatest().subscribeOn(Schedulers.io())

    companion object {

        /**
         * Where download(url, name) puts the file.
         */
        fun getLocalPath(url: String, name: String = ""): String =
                File(downloadDir(App.getContext()), name.ifEmpty { fileName(url) }).absolutePath

        /**
         * Where the file of a file id (at ApiConfig.downloadUrl) is downloaded to.
         */
        fun getFilePath(fileId: String): String = getLocalPath(ApiConfig.downloadUrl + fileId)

        /**
         * True when the app may write to external storage; else asks the user for it.
         */
        fun checkPermission(activity: Activity): Boolean {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true
            }
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 0)
            return false
        }

        /**
         * True when the network is connected.
         */
        fun isAvailable(context: Context): Boolean =
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

        private fun downloadDir(context: Context) = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)

        private fun fileName(url: String) = url.substringBefore('?').substringAfterLast('/')
    }
}
