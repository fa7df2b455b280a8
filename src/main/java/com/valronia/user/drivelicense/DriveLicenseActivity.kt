/*
 * Shows the driving-license picture for the plates passed in the intent and lets the user save it
 * to the device. initView reads the "license_plates" extra and asks the presenter to load it. The
 * presenter answers through showDriveLicense, which stores pictureUrl and loads the image, or
 * through showErrorMessage, which toasts and closes the page. Tapping save goes through the
 * storage-permission flow, then downloads pictureUrl on an io thread. Back on the main thread it
 * toasts and triggers a media scan of the saved file.
 */
package com.valronia.user.drivelicense

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.device.CallUtils
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.glide.GlideLoader
import com.valronia.core.permission.PermissionManager
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.License
import com.valronia.user.R
import com.valronia.user.util.ImageDownloader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

@Route(path = "/user/drivelicense")
class DriveLicenseActivity : MvpActivity<DriveLicensePresenter>(), View.OnClickListener, DriveLicenseView {

    /**
     * Set only by showDriveLicense once a license with a non-empty picture URL arrives. It stays
     * null before that, and downloadLicense then passes an empty string.
     */
    private var pictureUrl: String? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_drive_license)

        initViews()
        // With a missing or empty extra no load starts, and the page stays open with no picture.
        val licensePlates = intent?.getStringExtra("license_plates")
        if (!licensePlates.isNullOrEmpty()) {
            presenter.loadLicense(licensePlates!!)
        }
    }

    private fun initViews() {
        val saveToPhone = findViewById<TextView>(R.id.tv_save_phone)
        saveToPhone.setOnClickListener(this)

        val topView = findViewById<TopView>(R.id.top_view_license)
        // The back arrow calls finish(), which is the same call every error path ends
        // with.
        topView.setLeftImageClickListener { finish() }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_save_phone -> requestStoragePermission()
        }
    }

    private fun requestStoragePermission() {
        val permissions = ArrayList<String>()
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // If anything is denied, it asks once more for just the denied list. A second refusal
        // opens the dialog that points to app settings.
        PermissionManager.requestPermissions(this, permissions) { deniedList, granted ->
            if (isFinishing || isDestroyed) {
                return@requestPermissions
            }
            if (granted) {
                downloadLicense(pictureUrl)
            } else {
                PermissionManager.requestPermissionsAgain(this, deniedList) { _, granted ->
                    if (isFinishing || isDestroyed) {
                        return@requestPermissionsAgain
                    }
                    if (granted) {
                        downloadLicense(pictureUrl)
                    } else {
                        openStorageSettingsDialog()
                    }
                }
            }
        }
    }

    /**
     * The Disposable returned by subscribe is not kept, which is why the check is suppressed.
     */
    @SuppressLint("CheckResult")
    private fun downloadLicense(pictureUrl: String?) {
        // Both the success and error branches dismiss this dialog, but only while isPageOpen()
        // holds.
        showWaitDialog(true)
        // The download runs on the io scheduler and results come back on the main thread, where
        // toasts and dialogs may be touched. The emitted value is the saved file's path.
        ImageDownloader.downloadImage(pictureUrl ?: "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (isPageOpen()) {
                        Toaster.showLongRes(R.string.user_drive_license_download_success)
                        // 刷新相册
                        scanMediaFile(it)
                        dismissWaitDialog()
                    }
                }, {
                    if (isPageOpen()) {
                        Toaster.showLong(it.message)
                        dismissWaitDialog()
                    }
                })

    }

    private fun scanMediaFile(filePath: String) {
        // The file's Uri is broadcast so the media scanner indexes it and it shows in the gallery.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val uri = Uri.fromFile(File(filePath))
        intent.data = uri
        sendBroadcast(intent)
    }

    private fun openStorageSettingsDialog() {
        val dialog = RemindDialog(this)
        dialog.setMessage(getString(R.string.text_open_storage_permissions))
        dialog.setButtonText(getString(R.string.text_i_know))
        dialog.setListener(object : RemindDialog.ButtonListener {
            override fun onButtonClick(dialog: RemindDialog?, view: View?) {
                // The dialog's only button opens this app's settings page, where storage access
                // can be granted by hand.
                CallUtils.openAppSettings(this@DriveLicenseActivity)
            }
        })
        DialogUtils.show(this, dialog)
    }


    override fun showDriveLicense(license: License?) {
        // A null license, or one without a picture URL, is handled like a load failure, so the
        // page closes.
        if (license == null || TextUtils.isEmpty(license.pictureUrl)) {
            showErrorMessage(null)
            return
        }

        pictureUrl = license.pictureUrl
        GlideLoader.load(this, license.pictureUrl, R.drawable.icon_card_pos, findViewById(R.id.iv_license_front), 10)
    }

    override fun showErrorMessage(message: String?) {
        // A null or empty message falls back to the generic load-failure string. Each call ends
        // with finish().
        if (TextUtils.isEmpty(message)) {
            Toaster.showLongRes(R.string.user_drive_license_load_fail)
        } else {
            Toaster.showLong(message)
        }
        finish()
    }
}
