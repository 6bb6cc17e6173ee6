/*
 * Sends a moment to the server as one upload request: text with pictures, or text with a video and
 * an optional cover file. The request passes through the payload and result transformers on the io
 * scheduler. Its outcome comes back to a PublishCallback on the main thread. The single instance
 * keeps only the latest publish's subscription, which cancel disposes.
 */
package com.zenlemex.chatapp.publish.upload

import android.content.Context
import com.gj.basemodule.network.ApiUrls
import com.zenlemex.chatapp.friends.model.AlbumBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import lib.android.base.log.Logger
import lib.network.core.api.ApiServiceHolder
import lib.network.core.api.request.ApiRequest
import lib.network.core.api.response.PayloadResponse
import lib.network.core.api.response.PayloadResponseTransformer
import lib.network.core.transformer.ResultTransformer
import java.io.File

/** Publishes a moment: its text with its pictures (each sent as a file) or its video and cover. */
class DynamicPublisher private constructor() {

    interface PublishCallback {
        fun onImageFailure(content: String?, albumBeanList: List<AlbumBean>)
        fun onSuccess()
        fun onFailure(videoPath: String?, coverPath: String?)
    }

    /** The moment's text and its pictures: the local files pic0.., or the urls of pictures already uploaded. */
    class ImagesRequest(@JvmField val content: String?, @JvmField val urls: String) : ApiRequest() {
        @JvmField var pic0: File? = null
        @JvmField var pic1: File? = null
        @JvmField var pic2: File? = null
        @JvmField var pic3: File? = null
        @JvmField var pic4: File? = null
        @JvmField var pic5: File? = null
        @JvmField var pic6: File? = null
        @JvmField var pic7: File? = null
        @JvmField var pic8: File? = null
    }

    class VideoRequest(@JvmField val content: String?, @JvmField val video: File, @JvmField val cover: File?) : ApiRequest()

    /**
     * Every publish overwrites this, so cancel stops only the most recent one.
     */
    private var task: Disposable? = null

    fun publishImages(context: Context, content: String?, albums: List<AlbumBean>, callback: PublishCallback) {
        // Albums without a url are local pictures and are sent as files. Those with a url were
        // uploaded before and go into urls.
        val files = albums.filter { it.url == null }.map { File(it.path!!) }
        // For example, albums with url u1, a local path and url u2 give urls "u1,u2" and one file,
        // the local picture, in pic0.
        val request = ImagesRequest(content, albums.mapNotNull { it.url }.joinToString(","))
        // Only the first nine local files are attached, and any further ones are left out of the
        // request.
        files.take(9).forEachIndexed { i, file -> ImagesRequest::class.java.getField("pic$i").set(request, file) }
        request.url = ApiUrls.serverUrl(ApiUrls.momentSave)
        // Failure logs the error and hands back the text and the full album list, urls and local
        // paths alike, so the caller can publish the same moment again.
        task = save(request).subscribe({ callback.onSuccess() }, { Logger.error(TAG, "publish failed: $it", true); callback.onImageFailure(content, albums) })
    }

    fun publishVideo(context: Context, videoPath: String, coverPath: String?, content: String?, callback: PublishCallback) {
        val request = VideoRequest(content, File(videoPath), coverPath?.let { File(it) })
        request.url = ApiUrls.serverUrl(ApiUrls.momentSaveVideo)
        // Failure returns the video and cover paths, but not the text.
        task = save(request).subscribe({ callback.onSuccess() }, { Logger.error(TAG, "publish failed: $it", true); callback.onFailure(videoPath, coverPath) })
    }

    /** Stops a publish under way (its callback is not called). */
    fun cancel() {
        task?.dispose()
    }

    /**
     * Both publish paths share this chain, and the main-thread observer lets the callbacks touch
     * the UI.
     */
    private fun save(request: ApiRequest): Observable<PayloadResponse> =
        ApiServiceHolder.getService().upload(request)
            .compose(PayloadResponseTransformer())
            .compose(ResultTransformer<PayloadResponse>())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    companion object {
        private const val TAG = "DynamicPublisher"
        private val instance = DynamicPublisher()

        @JvmStatic
        fun getInstance() = instance
    }
}
