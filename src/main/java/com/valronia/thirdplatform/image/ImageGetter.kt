/*
 * Lets an activity pick an image through ImageGetterActivity, uploads the picked file with
 * OssUploader and reports the outcome to a Callback. launch sends the options and a per-launch tag
 * to that activity as Intent extras. Results come back as ImageGetterEvent over EventBus on the
 * main thread, and events whose tag does not match are dropped. Registration happens on
 * construction, so each instance must later be released to unregister, cancel the upload and
 * pending posts, and delete the last uploaded file.
 */
package com.valronia.thirdplatform.image

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.log.Logger
import com.valronia.thirdplatform.oss.OssUploader
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File

class ImageGetter(val activity: BaseActivity,
                  val listener: Callback?) {

    /**
     * The upload callback may run off the main thread, so dialog and listener calls are posted
     * here; release clears anything still queued.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private var imageName = ""
    private val ossUploader = OssUploader()
    /**
     * Absolute path of the file last handed to the uploader, deleted by release.
     */
    private var imagePath: String? = null
    /**
     * Null until launch, and event tags are non-null, so no event is handled before the first
     * launch.
     */
    private var tag: String? = null

    init {
        EventBus.getDefault().register(this)
    }

    interface Callback {

        fun onSuccess(file: File, fileUrl: String)

        fun onError()
    }

    /**
     * Skipping this leaves EventBus holding this object and, through it, the activity.
     */
    fun release() {
        EventBus.getDefault().unregister(this)
        mainHandler.removeCallbacksAndMessages(null)
        ossUploader.cancel()

        // This runs even after a successful upload, so the File given to onSuccess is only usable
        // until release.
        imagePath?.let {
            val file = File(it)
            if (file.exists()) {
                file.delete()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: ImageGetterEvent) {
        // For example, launch("avatar") at millis 1000 sets tag "avatar-1000"; events from an
        // earlier launch or another instance carry a different tag and are ignored.
        if (event.tag != this.tag) return

        Logger.info(TAG, "onEventMainThread event type:${event.eventType},${event.imagePath}")
        // Event types other than 1, 2 and 3 are ignored and the listener hears nothing.
        when (event.eventType) {
            1 -> {
                val imagePath: String? = event.imagePath
                if (imagePath == null) {
                    listener?.onError()

                } else {
                    val file = File(imagePath)
                    if (file.exists()) {
                        this.imagePath = file.absolutePath
                        activity.showWaitDialog(true)
                        ossUploader.upload(file, event.fileName) { code, url ->
                            if (activity.isActive()) {
                                mainHandler.post {
                                    activity.dismissWaitDialog()
                                    if (AppContext.isDebug()) {
                                        Logger.info(TAG, "onEventMainThread oss upload,file path:${file.absolutePath}, code:${code},url:${url}")
                                    }

                                    // Success needs both code 1005 and a non-null url; any other
                                    // code also deletes the local file before reporting the error.
                                    if (code == 1005) {
                                        if (url == null) {
                                            listener?.onError()
                                        } else {
                                            listener?.onSuccess(file, url)
                                        }

                                    } else {
                                        file.delete()
                                        listener?.onError()
                                    }
                                }
                            }
                        }

                    } else {
                        listener?.onError()
                    }
                }
            }

            2 -> {
                listener?.onError()
            }

            3 -> {
                listener?.onError()
            }
        }
    }

    fun launch(imageName: String, needCrop: Boolean = false,
               aspectWidth: Int = 1, aspectHeight: Int = 1,
               needCompress: Boolean = true,
               maxWidth: Int = 1600, maxHeight: Int = 1600) {
        this.imageName = imageName
        val intent = Intent(activity, ImageGetterActivity::class.java)
        intent.putExtra("keyImageFileName", imageName)
        intent.putExtra("keyNeedCompress", needCompress)
        intent.putExtra("keyCompressMaxWidth", maxWidth)
        intent.putExtra("keyCompressMaxHeight", maxHeight)
        intent.putExtra("keyNeedCrop", needCrop)
        intent.putExtra("keyCropWidthRatio", aspectWidth)
        intent.putExtra("keyCropHeightRatio", aspectHeight)
        // The timestamp makes the tag differ between launches with the same imageName.
        tag = "$imageName-${System.currentTimeMillis()}"
        intent.putExtra("keyTag", tag)
        activity.startActivity(intent)
        // Passing 0 for both animations makes the picker appear without a transition.
        activity.overridePendingTransition(0, 0)
    }

    companion object {
        private const val TAG = "ImageGetter"
    }
}
