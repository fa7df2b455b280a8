/*
 * Lets the user pick an image by camera or gallery from a panel that slides up, then writes it to
 * one fixed file under the image upload directory. If enabled, it runs the system crop screen on
 * that file, shrinks it in place, and reports the outcome on EventBus before closing. Every step
 * works on the same path from getImageFile, so the camera output, the gallery copy, the crop
 * output and the compressed result all replace one another in that file. Control runs from a
 * permission request to takePhoto or pickFromGallery, then onActivityResult, processImage,
 * startCrop, compressImage and finishWithFile. ImageGetterEvent code 2 is posted when the panel is
 * dismissed and code 1, with the file path, on success.
 */
package com.valronia.thirdplatform.image

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.core.AppContext
import com.valronia.core.dialog.ConfirmDialog
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.log.Logger
import com.valronia.core.permission.PermissionManager
import com.valronia.core.storage.file.FileManager
import com.valronia.core.storage.file.FileProviderUtils
import com.valronia.core.toast.Toaster
import com.valronia.core.util.Executors
import com.valronia.core.device.CallUtils
import com.valronia.core.util.CloseableUtils
import com.valronia.thirdplatform.R
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.ArrayList
import kotlin.math.min

class ImageGetterActivity : AppCompatActivity() {

    //是否需要裁剪
    private var needCrop = true
    //裁剪框比例
    private var cropWidthRatio = 1
    /**
     * Passed unchanged to the crop intent as aspectX and aspectY, so the default asks for a square
     * crop box.
     */
    private var cropHeightRatio = 1
    //是否需要压缩图片
    private var needCompress = true
    //压缩图片的边长
    private var compressMaxWidth = 1000
    /**
     * Only the smaller of the two limits reaches the compressor; for example 1000 by 800 gives a
     * maxSize of 800.
     */
    private var compressMaxHeight = 1000
    //图片文件名
    private var imageFileName = ""
    //标记
    private var tag = ""

    /**
     * These codes tell apart the three kinds of result in onActivityResult; the crop code is also
     * handed to startCrop explicitly.
     */
    companion object {
        const val REQUEST_OPEN_CAMERA_CODE = 1001
        const val REQUEST_PICK_PHOTO_CODE = 1002
        const val REQUEST_CROP_PHOTO_CODE = 1003
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Each extra is read with the field's current value as the default, so a missing extra
        // keeps the built-in setting.
        needCrop = intent.getBooleanExtra("keyNeedCrop", needCrop)
        if(needCompress) {
            cropWidthRatio = intent.getIntExtra("keyCropWidthRatio", cropWidthRatio)
            cropHeightRatio = intent.getIntExtra("keyCropHeightRatio", cropHeightRatio)
        }
        needCompress = intent.getBooleanExtra("keyNeedCompress", needCompress)
        if(needCompress) {
            compressMaxWidth = intent.getIntExtra("keyCompressMaxWidth", compressMaxWidth)
            compressMaxHeight = intent.getIntExtra("keyCompressMaxHeight", compressMaxHeight)
        }
        // The file name is required: when it is null or empty the activity finishes before any
        // layout is set and posts no event.
        val prefix = intent.getStringExtra("keyImageFileName")
        val tagValue = intent.getStringExtra("keyTag")
        // With no keyTag extra the tag stays an empty string and is still sent in every event.
        tag = tagValue?:tag
        if(!TextUtils.isEmpty(prefix)) {
            imageFileName = prefix!!
        }
        else{
            finish()
            return
        }
        setContentView(R.layout.thirdplatform_activity_image_getter)
        findViewById<TextView>(R.id.tv_image_getter_capture).setOnClickListener{
            requestCapturePermission()
        }
        findViewById<TextView>(R.id.tv_image_getter_gallery).setOnClickListener{
            requestGalleryPermission()
        }
        // Posting to the root waits for layout, so the panel's height is measured; the panel
        // starts pushed down by its own height and slides to 0 over 300 ms.
        findViewById<LinearLayout>(R.id.ll_image_getter_root).post{
            findViewById<LinearLayout>(R.id.ll_image_getter).apply {
                translationY = findViewById<LinearLayout>(R.id.ll_image_getter).height.toFloat()
                animate().translationY(0f).setDuration(300).start()
            }
        }
        // Tapping the empty area counts as a cancel: code 2 is posted, then the panel slides out
        // and the activity finishes.
        findViewById<View>(R.id.view_image_getter_space).setOnClickListener{
            EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
            hidePanel()
        }
    }

    /**
     * Asks for both storage permissions, and asks a second time for only the ones denied. If the
     * activity is finishing or destroyed when a callback arrives, it posts code 2 and does not
     * open the gallery. A second refusal shows the settings dialog.
     */
    private fun requestGalleryPermission() {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        PermissionManager.requestPermissions(this, permissions) {
            deniedList, granted ->
            if(isFinishing || isDestroyed) {
                EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
            } else {
                if (granted) {
                    pickFromGallery()
                } else {
                    PermissionManager.requestPermissionsAgain(this, deniedList) {
                        _, granted ->
                        if(isFinishing || isDestroyed) {
                            EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
                        } else {
                            if (granted) {
                                pickFromGallery()
                            } else {
                                showPermissionDialog(R.string.thirdplatform_toast_phone_permission)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same two-round flow as the gallery request, with CAMERA added and a camera-specific message
     * in the settings dialog.
     */
    private fun requestCapturePermission() {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.CAMERA)
        PermissionManager.requestPermissions(this, permissions) {
            deniedList, granted ->
            if(isFinishing || isDestroyed) {
                EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
            } else {
                if (granted) {
                    takePhoto()
                } else {
                    PermissionManager.requestPermissionsAgain(this, deniedList) {
                        _, granted ->
                        if(isFinishing || isDestroyed) {
                            EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
                        } else {
                            if (granted) {
                                takePhoto()
                            } else {
                                showPermissionDialog(R.string.thirdplatform_toast_photograph_permission)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The left button only dismisses the dialog. The right button opens this app's system settings
     * page so the user can grant the permission by hand.
     */
    private fun showPermissionDialog(messageResId: Int) {
        ConfirmDialog(this).apply {
            setLeftText(resources.getString(R.string.text_cancel))
            setRightText(resources.getString(R.string.text_go_set))
            setMessage(resources.getString(messageResId))
            setShowTitle(false)
            isCancelable = true
            setListener(object: ConfirmDialog.ButtonListener {
                override fun onLeftClick(dialog: ConfirmDialog?, view: View?) {
                    dialog?.dismiss()
                }

                override fun onRightClick(dialog: ConfirmDialog?, view: View?) {
                    CallUtils.openAppSettings(this@ImageGetterActivity)
                }
            })
            DialogUtils.show(this@ImageGetterActivity, this)
        }
    }

    /**
     * Returns null when the upload directory is missing, and does not create it. Otherwise the
     * path is the directory plus imageFileName and ".jpg", so "avatar" gives avatar.jpg. The file
     * itself may not exist yet.
     */
    private fun getImageFile(): File? {
        val parentDir = FileManager.getInstance().imageUploadDir
        return if (parentDir != null && parentDir.exists())File(parentDir, "$imageFileName.jpg") else null
    }

    private fun takePhoto() {
        Logger.info("ImageGetter", "startTakePhoto - 开始")
        val file: File? = getImageFile()
        if(file == null) {
            //文件夹不存在，提示
            showCaptureDirEmpty()
        } else {
            // The camera app receives a content URI from FileProviderUtils plus grant flags, so it
            // can write the photo straight into the target file.
            val imageUri = FileProviderUtils.getUri(AppContext.getContext(), file)
            Logger.info("ImageGetter", "startTakePhoto - filePath:" + file.absolutePath + ",uri:" + imageUri)
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
            FileProviderUtils.addGrantFlags(intent, true, true)
            // The capture is started only when some app can handle it; otherwise a toast is shown
            // and the panel stays open.
            if(CallUtils.isIntentAvailable(this, intent)) {
                //启动该activity
                startActivityForResult(intent, REQUEST_OPEN_CAMERA_CODE)
            } else {
                //提示
                showNoCameraError()
            }
        }
    }

    private fun pickFromGallery() {
        // 打开相册
        val intent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        }
        // Only the directory is checked before picking; the target file is created later, when the
        // chosen image is copied into it.
        if(CallUtils.isIntentAvailable(this, intent)){
            if(getImageFile() == null) {
                showPickDirEmpty()
            } else {
                startActivityForResult(intent, REQUEST_PICK_PHOTO_CODE)
            }
        } else {
            showNoGalleryError()
        }
    }

    /**
     * Returns false when no app handles the crop action, and processImage then compresses the
     * uncropped file. The input is read through a content URI and the output goes to a file URI
     * for the same file, so the crop replaces the original in place.
     */
    private fun startCrop(file: File, requestCode: Int): Boolean {

        val uri = FileProviderUtils.getUri(this, file)

        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", cropWidthRatio)
        intent.putExtra("aspectY", cropHeightRatio)
        intent.putExtra("scale", true)
        //将剪切的图片保存到目标Uri中
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        intent.putExtra("noFaceDetection", true)
        FileProviderUtils.addGrantFlags(intent, true, true)
        if (CallUtils.isIntentAvailable(this, intent)) {
            startActivityForResult(intent, requestCode)
            return true
        } else {
            return false
        }
    }

    /**
     * Slides the panel down by its own height; finish runs whether the animation ends or is
     * cancelled, so the activity always closes.
     */
    private fun hidePanel() {
        findViewById<LinearLayout>(R.id.ll_image_getter).apply {
            animate().translationY(findViewById<LinearLayout>(R.id.ll_image_getter).height.toFloat()).setDuration(300).setListener(object: AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    finish()
                }
                override fun onAnimationCancel(animation: Animator) {
                    finish()
                }
            }).start()
        }
    }

    /**
     * Back works like tapping the empty area: it posts code 2 and starts the hide animation, then
     * the default back handling runs.
     */
    override fun onBackPressed() {
        EventBus.getDefault().post(ImageGetterEvent.create(2, null, tag, imageFileName))
        hidePanel()
        super.onBackPressed()
    }

    /**
     * A zero transition removes the system exit animation, leaving only the panel slide visible.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Results that are not RESULT_OK for camera or gallery do nothing, and the panel stays open. A
     * crop result compresses the file whether it was confirmed or cancelled, as long as the file
     * exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            // 拍照成功
            if (REQUEST_OPEN_CAMERA_CODE == requestCode) {
                //是否需要裁剪
                val file = getImageFile()
                if(file != null && file.exists()) {
                    processImage(file)
                } else {
                    showFileNotExists()
                }
            } else if(REQUEST_PICK_PHOTO_CODE == requestCode) {
                if(data != null && data.data != null) {
                    //文件路径
                    val filePath = ImageUtils.getRealPathFromUri(this, data.data)
                    val target = getImageFile()
                    if(target == null || filePath == null) {
                        //提示文件不存在，目录错误
                        showMissingFileError()
                    } else {
                        //直接提取的是原图，需要复制到第三方文件夹
                        Executors.get().executeMain(Runnable {
                            // If the copy fails, copyImage deletes the target, so the processImage
                            // call that follows finds no file and shows the missing-file toast
                            // instead of cropping.
                            copyImage(filePath, target)
                            runOnUiThread(Runnable {
                                processImage(target)
                            })
                        })
                    }
                } else {
                    showFileNotExists()
                }
            } else if(REQUEST_CROP_PHOTO_CODE == requestCode) {
                //裁剪后的处理
                val file = getImageFile()
                if(file != null && file.exists()) {
                    compressImage(file)
                } else {
                    showFileNotExists()
                }
            }
        } else {
            //取消的时候
            if (REQUEST_OPEN_CAMERA_CODE == requestCode || REQUEST_PICK_PHOTO_CODE == requestCode) {
                //There is nothing to do here...
            } else if(REQUEST_CROP_PHOTO_CODE == requestCode) {
                //截图取消收，可能已经生成了文件
                val file = getImageFile()
                if(file != null && file.exists()) {
                    compressImage(file)
                } else {
                    showFileNotExists()
                }
            }
        }
    }

    /**
     * The existence check protects every caller, including the gallery path where the copy may
     * have removed the file.
     */
    private fun processImage(file: File) {
        if(!file.exists()) {
            showFileNotExists()
            return
        }
        if(needCrop) {
            // When no crop app is available the flow falls back to compression, so the user still
            // gets a result.
            if(!startCrop(file, REQUEST_CROP_PHOTO_CODE)) {
                compressImage(file)
            }
        } else {
            compressImage(file)
        }
    }

    /**
     * Compression reads and writes the same path, so the compressed image replaces the file. The
     * existence check afterwards decides whether to report success or show the missing-file toast.
     */
    private fun compressImage(file: File) {
        if(!file.exists()) {
            showFileNotExists()
            return
        }
        if(needCompress) {
            //压缩
            Executors.get().executeMain(Runnable {
                // Both dimensions are capped by the smaller limit; the default of 1000 by 1000
                // gives 1000.
                val maxSize = min(compressMaxWidth, compressMaxHeight)
                //压缩
                ImageCompressor(file.absolutePath, file.absolutePath, maxSize).run()
                //压缩后处理结果
                if(file.exists()) {
                    // Finishing and toasting are posted with runOnUiThread because they touch the
                    // activity and the UI.
                    runOnUiThread(Runnable {
                        finishWithFile(file)
                    })
                } else {
                    runOnUiThread(Runnable {
                        showFileNotExists()
                    })
                }
            })
        } else {
            //直接返回
            finishWithFile(file)
        }
    }

    /**
     * Copies the file in 1 KB chunks until read returns 0 or less. On any exception it deletes the
     * partly written target so no truncated image is left behind. Both streams are handed to
     * CloseableUtils in finally, whether the copy succeeded or not.
     */
    private fun copyImage(filePath: String, target: File) {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        try {
            val sourceFile = File(filePath)
            fis = FileInputStream(sourceFile)
            fos = FileOutputStream(target)
            val buffer = ByteArray(1024)
            var read = fis.read(buffer)
            while(read > 0) {
                fos.write(buffer, 0, read)
                read = fis.read(buffer)
            }
            fos.flush()
        }catch (e:Exception) {
            e.printStackTrace()
            target.delete()
        } finally {
            CloseableUtils.close(fis)
            CloseableUtils.close(fos)
        }
    }

    /**
     * The capture and gallery checks show the same directory-missing message.
     */
    private fun showCaptureDirEmpty() {
        Toaster.showShortRes(R.string.thirdplatform_image_dir_empty)
    }

    private fun showPickDirEmpty() {
        Toaster.showShortRes(R.string.thirdplatform_image_dir_empty)
    }

    private fun showNoCameraError() {
        Toaster.showShortRes(R.string.thirdplatform_image_no_camera)
    }

    private fun showNoGalleryError() {
        Toaster.showShortRes(R.string.thirdplatform_image_no_gallery)
    }

    /**
     * This shares its string with showFileNotExists.
     */
    private fun showMissingFileError() {
        Toaster.showShortRes(R.string.thirdplatform_image_file_not_exists)
    }

    private fun showFileNotExists() {
        Toaster.showShortRes(R.string.thirdplatform_image_file_not_exists)
    }

    /**
     * The only success path: code 1 carries the absolute path together with the tag and file name
     * from the launching intent, so a receiver can match the result to its request.
     */
    private fun finishWithFile(file: File) {
        EventBus.getDefault().post(ImageGetterEvent.create(1, file.absolutePath, tag, imageFileName))
        finish()
    }
}
