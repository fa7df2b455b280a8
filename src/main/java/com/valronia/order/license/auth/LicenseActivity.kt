/*
 * A screen for verifying a driver license. The user picks a front image and a back image; each
 * picked image is shown in its ImageView and sent to the presenter for recognition, and the
 * results come back through onOcrResult. The front result fills the info area. Once both sides
 * have reported, the area becomes visible, and the submit button follows whether all four fields
 * and both results are present. Submitting sends the field values and both sides' log ids to the
 * presenter, whose outcome returns through onSubmitResult or showSubmitSuccessDialog.
 */
package com.valronia.order.license.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventLicense
import com.valronia.core.dialog.DialogUtils
import com.valronia.core.dialog.RemindDialog
import com.valronia.core.glide.GlideLoader
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.ui.DateFormatter
import com.valronia.core.ui.picker.date.DatePickerHelper
import com.valronia.core.picker.option.OptionPickerHelper
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.OcrInfoLicense
import com.valronia.order.R
import com.valronia.order.license.LicenseInfoAreaItem
import com.valronia.thirdplatform.image.ImageGetter
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar
import java.util.Date

/**
 * 证件认证
 */
@Route(path = "/order/license")
class LicenseActivity : MvpActivity<LicenseAuthPresenter>(), View.OnClickListener, LicenseView {
    /**
     * 图片选择辅助类
     *
     * @see ImageGetter
     */
    private val frontImageHelper = ImageGetter(this, object : ImageGetter.Callback {
        // Runs when the front image is ready. The URL is stored and shown in the front ImageView
        // with the front placeholder, then sent for recognition; the result arrives later in
        // onOcrResult.
        override fun onSuccess(imageFile: File, fileUrl: String) {
            this@LicenseActivity.frontImageUrl = fileUrl
            GlideLoader.load(this@LicenseActivity, fileUrl, R.drawable.order_license_main, findViewById<View>(R.id.iv_driver_homepage) as ImageView?, 10)
            presenter.recognizeLicense(fileUrl, 1, 2)

            if (AppContext.isDebug()) {
                Logger.info(TAG, "## ${Thread.currentThread().name} onGetImageSuccess,file:${imageFile.absolutePath},url:$fileUrl")
            }
        }

        // A failed pick is only logged, so the received flags and the submit button stay as they
        // were.
        override fun onError() {
            Logger.info(TAG, "## onGetImageFailure")
        }
    })

    /**
     * The same flow as the front helper, but with the back placeholder, the back ImageView and a
     * different second argument to recognizeLicense.
     */
    private val backImageHelper = ImageGetter(this, object : ImageGetter.Callback {
        override fun onSuccess(imageFile: File, fileUrl: String) {
            this@LicenseActivity.backImageUrl = fileUrl
            GlideLoader.load(this@LicenseActivity, fileUrl, R.drawable.order_license_sub, findViewById<View>(R.id.iv_driver_subsidiary) as ImageView?, 10)
            presenter.recognizeLicense(fileUrl, 2, 2)

            if (AppContext.isDebug()) {
                Logger.info(TAG, "## ${Thread.currentThread().name} onGetImageSuccess,file:${imageFile.absolutePath},url:$fileUrl")
            }
        }

        override fun onError() {
            Logger.info(TAG, "## onGetImageFailure")
        }
    })

    /**
     * In this class these URLs are only written; submission sends the OCR log ids instead.
     */
    private var frontImageUrl: String? = null
    private var backImageUrl: String? = null

    /**
     * 根布局
     */
    private var rootLayout: FrameLayout? = null
    /**
     * rootLayout is set as the content view and becomes the parent of the license layout. It is
     * also passed to the option and date pickers, so it must exist before either picker opens.
     */
    override fun initView(bundle: Bundle?) {
        //创建一个根布局
        rootLayout = LayoutInflater.from(this).inflate(R.layout.common_selector_root, null) as FrameLayout
        setContentView(rootLayout)
        //相当于加载一个子布局
        LayoutInflater.from(this).inflate(R.layout.order_activity_license, rootLayout, true)
        setupInitialState()
        initListeners()
    }

    private fun setupInitialState() {
    }

    /**
     * Holds the latest OCR result for each side. A later recognition of the same side overwrites
     * it, and a null result is stored as null.
     */
    private var frontLicenseInfo: OcrInfoLicense? = null
    private var backLicenseInfo: OcrInfoLicense? = null

    /**
     * A flag is set when its side reports, even with a null result, and is never cleared. Both
     * flags must be true before the info area shows or submit is enabled.
     */
    private var frontInfoReceived = false
    private var backInfoReceived = false

    /**
     * Only the front result writes into the info area; the back result is just stored and counted.
     * For example, if the front reports first, its values are written while the area is still
     * hidden and appear once the back reports.
     */
    override fun onOcrResult(info: OcrInfoLicense?, type: Int) {
        // 1:正面 2:反面
        if (type == 1) {
            frontInfoReceived = true
            frontLicenseInfo = info

            findViewById<LicenseInfoArea>(R.id.order_license_info_area).setId(info?.num)
            findViewById<LicenseInfoArea>(R.id.order_license_info_area).setDate(info?.issueDate)
            findViewById<LicenseInfoArea>(R.id.order_license_info_area).setName(info?.name)
            findViewById<LicenseInfoArea>(R.id.order_license_info_area).settype(info?.vehicleType)

        } else if (type == 2) {
            backInfoReceived = true
            backLicenseInfo = info
        }
        // Both steps run for either side, and visibility is settled before the button state is
        // recomputed.
        updateInfoAreaVisibility()
        setSubmitButtonEnabled(isFormComplete())
    }

    /**
     * While either side is missing, the area stays hidden. Once both have reported, the fail label
     * is hidden only when the front result has a non-empty number, issue date, name and vehicle
     * type. Otherwise, for instance with a null front result, the label is shown and focus moves
     * to the name field for manual entry.
     */
    private fun updateInfoAreaVisibility() {
        val infoArea = findViewById<LicenseInfoArea>(R.id.order_license_info_area)
        if (frontInfoReceived && backInfoReceived) {
            infoArea.visibility = View.VISIBLE
            frontLicenseInfo?.let {
                if (!(TextUtils.isEmpty(it.num) || TextUtils.isEmpty(it.issueDate) || TextUtils.isEmpty(it.name) || TextUtils.isEmpty(it.vehicleType))) {
                    infoArea.hideOcrFailLabel()
                    return
                }
            }
            infoArea.showOcrFailLabel()
            findViewById<LicenseInfoAreaItem>(R.id.info_area_item_name).getSubTitleEditText()?.requestFocus()
        } else {
            infoArea.visibility = View.GONE
        }
    }

    /**
     * 检查是否需要补充信息
     */
    private fun isFormComplete(): Boolean {
        // Returns true only when all four info area values are non-empty and both sides have
        // reported. A fully typed form still counts as incomplete while the back result is
        // pending.
        return !(TextUtils.isEmpty(findViewById<LicenseInfoArea>(R.id.order_license_info_area).getDate())
                || TextUtils.isEmpty(findViewById<LicenseInfoArea>(R.id.order_license_info_area).getName())
                || TextUtils.isEmpty(findViewById<LicenseInfoArea>(R.id.order_license_info_area).getIdNum())
                || TextUtils.isEmpty(findViewById<LicenseInfoArea>(R.id.order_license_info_area).getType())
                || (!frontInfoReceived)
                || (!backInfoReceived)
                )
    }

    /**
     * Shows the server message when one is given, and otherwise a generic request-failure string.
     */
    override fun onRequestError(code: Int, message: String?) {
        if (!TextUtils.isEmpty(message)) {
            Toaster.showLong(message)
        } else {
            Toaster.showLongRes(R.string.order_common_request_fail)
        }
    }

    /**
     * The dialog cannot be cancelled, so the only way out is its button. That button posts
     * EventLicense with true and then closes the page.
     */
    override fun showSubmitSuccessDialog() {
        val dialog = RemindDialog(this)
                .setMessage(resources.getString(R.string.order_driver_license_submit_success_dlg_msg))
                .setButtonText(resources.getString(R.string.order_driver_license_submit_success_dlg_btn_txt))
                .setListener(object : RemindDialog.ButtonListener {
                    override fun onButtonClick(dialog: RemindDialog?, view: View?) {
                        EventBus.getDefault().post(EventLicense.create(true))
                        finish()
                    }
                })
        dialog.setCancelable(false)
        dialog.show()
    }

    /**
     * On success this posts EventLicense with false, unlike the success-dialog path, which posts
     * true. The dialog appears only for a non-empty message; with an empty message nothing is
     * shown and the page stays open.
     */
    override fun onSubmitResult(success: Boolean, message: String, finished: Boolean) {
        if (success) {
            EventBus.getDefault().post(EventLicense.create(false))
        }
        if (!TextUtils.isEmpty(message)) {
            val eventClickCreate = RemindDialog(this)
                    .setListener(object : RemindDialog.ButtonListener {
                        override fun onButtonClick(dialog: RemindDialog?, view: View?) {
                            // The page is finished only when finished is false.
                            if (!finished) {
                                finish()
                            }
                        }
                    })
                    .setButtonText(resources.getString(R.string.text_i_know))
                    .setMessage(message)
            eventClickCreate.setCancelable(false)
            DialogUtils.show(this, eventClickCreate)
        }
    }

    /**
     * Both helpers are created at field initialisation together with the activity, and both are
     * released here when it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        frontImageHelper.release()
        backImageHelper.release()
    }

    /**
     * Called from initView after the layout is inflated, since every lookup here depends on it.
     * Submit starts disabled until onOcrResult or a text change re-evaluates it.
     */
    private fun initListeners() {
        //设置提交按钮初始状态为不可点击
        setSubmitButtonEnabled(false)
        findViewById<TopView>(R.id.top_view_back_title).setLeftImageClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.iv_driver_homepage).setOnClickListener(this@LicenseActivity)
        findViewById<ImageView>(R.id.iv_driver_subsidiary).setOnClickListener(this@LicenseActivity)

        // Vehicle type and date come from pickers rather than typing. Each chosen value is written
        // back with settype or setDate.
        findViewById<LicenseInfoArea>(R.id.order_license_info_area).setListener(object : LicenseInfoArea.LicenseInfoAreaListener {
            override fun onTypeClick() {
                OptionPickerHelper(this@LicenseActivity, object : OptionPickerHelper.OnOptionSelectedListener {
                    override fun onOptionSelected(whichColumn: Int, optionText: String) {
                        findViewById<LicenseInfoArea>(R.id.order_license_info_area).settype(optionText)
                    }
                }).showPicker(R.string.order_driver_license_label_car_type, 2, rootLayout)
            }

            override fun onDateClick() {
                val minDateCal = Calendar.getInstance()
                // Sets the earliest date the picker allows. Calendar months are zero-based, so
                // month 9 is October; maxDateCal holds the current time and is passed twice after
                // the minimum.
                minDateCal.set(1949, 9, 1)
                val maxDateCal = Calendar.getInstance()
                DatePickerHelper(this@LicenseActivity, object : DatePickerHelper.OnDateSelectedListener {
                    override fun onDateSelected(date: Date) {
                        // The date is stored as a day-format string, so getDate and isFormComplete
                        // see that formatted text.
                        val s = DateFormatter.format(DateFormatter.FORMAT_DAY, date)
                        Logger.debug("时间选择回调$s")
                        findViewById<LicenseInfoArea>(R.id.order_license_info_area).setDate(s)
                    }
                }).show(true, minDateCal, maxDateCal, maxDateCal, rootLayout)
            }
        })
        findViewById<Button>(R.id.btn_submit_or_back).setOnClickListener(this@LicenseActivity)
        //添加监听事件
        findViewById<LicenseInfoArea>(R.id.order_license_info_area).setTextWatcher(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // Every text change recomputes the button state, so clearing any watched field
            // disables submit again.
            override fun afterTextChanged(s: Editable?) {
                setSubmitButtonEnabled(isFormComplete())
            }

        })
    }


    /**
     * Clicks are matched by identity against fresh view lookups. The submit branch also rechecks
     * isFormComplete, so a click on an incomplete form does nothing.
     */
    override fun onClick(v: View?) {
        if (v === findViewById<ImageView>(R.id.iv_driver_homepage)) {
            frontImageHelper.launch("driverLicensePositive")
        } else if (v === findViewById<ImageView>(R.id.iv_driver_subsidiary)) {
            backImageHelper.launch("driverLicenseBack")
        } else if (v === findViewById<Button>(R.id.btn_submit_or_back) && isFormComplete()) {
            //提交驾驶证资料
            val uploadImageIds = "${frontLicenseInfo?.logId},${backLicenseInfo?.logId}"
            // The presenter receives the name, id number, type and date, plus the front and back
            // log ids joined in that order by a comma, for example "11,22".
            with(findViewById<LicenseInfoArea>(R.id.order_license_info_area)) {
                presenter.submitDriverLicense(
                        getName(),
                        getIdNum(),
                        getType(),
                        getDate(),
                        uploadImageIds)
            }
        }
    }

    /**
     * isEnabled and isClickable are switched together, and the background is swapped between the
     * red and gray drawables to match.
     */
    fun setSubmitButtonEnabled(enable: Boolean) {
        val btnSubmitOrBack = findViewById<Button>(R.id.btn_submit_or_back)
        btnSubmitOrBack.isEnabled = enable
        btnSubmitOrBack.isClickable = enable
        if (enable) {
            btnSubmitOrBack.setBackgroundResource(R.drawable.red_big_button)
        } else {
            btnSubmitOrBack.setBackgroundResource(R.drawable.round_rect_big_gray)
        }
    }

    companion object {
        private const val TAG = "LicenseActivity"
    }

}
