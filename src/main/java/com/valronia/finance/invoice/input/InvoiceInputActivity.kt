/*
 * Collects an invoice request for one or more orders, either an electronic invoice sent to an
 * email or a paper invoice posted to an address. initView reads the intent extras, binds
 * listeners, asks the presenter for city data and prefills the form from the recent title and
 * address. Each text change, area pick and prefill runs checkFormInput, which turns the confirm
 * button on or off; a tap on it runs validateForm and shows a confirm dialog, whose confirm button
 * builds an InvoiceOpenRequest for presenter.submitInvoice. invoiceType, titleType and
 * locationInfo are shared by the checks, the dialogs and the request, and the presenter answers
 * through onInvoiceApplied, showApplyFailed and showCityData.
 */
package com.valronia.finance.invoice.input

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.bean.CityAllData
import com.valronia.core.bean.LocationInfo
import com.valronia.core.bean.event.EventInvoice
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.picker.area.AreaPickerHelper
import com.valronia.customer.api.bean.InvoiceOpenRequest
import com.valronia.customer.api.bean.InvoiceRecentAddress
import com.valronia.finance.R
import com.valronia.finance.invoice.Cons
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.finance_activity_invoice_input.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 发票录入页面
 * 发票的录入
 */
@Route(path = "/finance/invoice/input")
class InvoiceInputActivity : MvpActivity<InvoiceInputPresenter>(),
        View.OnClickListener,
        AreaPickerHelper.OnAreaSelectedListener,
        InvoiceInputView {

    /**
     * Root frame inflated from common_selector_root; the form is inflated into it, and the area
     * picker is shown inside it.
     */
    private var contentRoot: FrameLayout? = null
    /**
     * 区域选择的ui
     */
    private var areaPicker: AreaPickerHelper? = null
    /**
     * 区域地址
     */
    private var locationInfo: LocationInfo? = null
    /**
     * 城市数据
     */
    private var cityData: CityAllData? = null
    /**
     * 本次开发票传递的订单id
     */
    private var orderNumList: String? = ""
    /**
     * 当前发票抬头类型
     */
    private var titleType: Int = Cons.Levels.company()
    /**
     * 当前发票类型
     */
    private var invoiceType: Int = Cons.Codes.elec()
    /**
     * 发票金额(来自订单)
     */
    private var amount: String? = ""
    /**
     * 是否初始化了区域地址
     */
    private var locationLoaded: Boolean = false
    /**
     * 是否改变了输入
     */
    private var textChangePending: Boolean = false

    /**
     * 重要输入框的监听
     */
    private val inputWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        // Debounces checks: the first change sets the flag and posts one check 500 ms later, and
        // changes made while the flag is set post nothing. The check reads the fields when it
        // runs, so typing at 0, 200 and 400 ms gives one check at about 500 ms that sees all three
        // changes.
        override fun afterTextChanged(editable: Editable?) {
            if (!textChangePending) {
                textChangePending = true
                handler.postDelayed({
                    textChangePending = false
                    checkFormInput("inputWatcher")
                }, 500)
            }
        }
    }

    /**
     * Order matters: readIntentExtras may set invoiceType to paper, which fillForm uses to pick
     * the fields to fill. bindListeners creates areaPicker, which showCityData fills only if it is
     * not null.
     */
    override fun initView(savedInstanceState: Bundle?) {
        // The root is inflated without a parent and set as the content view, then the form layout
        // is attached into it.
        contentRoot = LayoutInflater.from(this).inflate(R.layout.common_selector_root, null) as FrameLayout
        setContentView(contentRoot)
        LayoutInflater.from(this).inflate(R.layout.finance_activity_invoice_input, contentRoot, true)
        top_view_invoice_input.setLeftImageClickListener { finish() }
        readIntentExtras()
        bindListeners()
        loadInitialData()
    }

    /**
     * 启用获取城市数据信息
     */
    private fun loadInitialData() {
        // Loads the cached or bundled city data, then asks whether it is out of date.
        // showCityData then fills the picker and the stored location.
        presenter.initCityData()
        presenter.checkCityDataVersion()
        // Prefills straight after the requests, without waiting for city data; the paper area is
        // filled later through showCityData.
        fillForm()
    }

    /**
     * 发票历史填充
     */
    private fun fillForm() {
        // The recent address is looked up for the current invoice type; the recent title is shared
        // by both types.
        val stashAddress = presenter.getRecentAddress(invoiceType)
        val stashTitle = presenter.getRecentTitle()
        detail_area.setTitle(stashTitle?.title)
        detail_area.setTaxNum(stashTitle?.identificationNum)
        // Only bank and account are restored here; the remark is passed as null.
        detail_area.updateMoreInfo(null, stashTitle?.bankOfDeposit, stashTitle?.bankAccount)
        // Only the receiver section that matches invoiceType is filled; the other keeps its empty
        // fields.
        if (invoiceType == Cons.Codes.elec())
            receiver_elec.setEmail(stashAddress?.email)
        else {
            receiver_paper.setAddress(stashAddress?.address)
            receiver_paper.setReceiverName(stashAddress?.name)
            receiver_paper.setPhone(stashAddress?.phone)
            receiver_paper.setZipCode(stashAddress?.zipCode)
        }
        // Sets the button state from the prefilled values, so a complete recent entry enables
        // confirm at once.
        checkFormInput("dataInsertNormal")
    }

    /**
     * 初始化收件地址信息
     */
    private fun initLocation() {
        // The flag is set before anything else, so later showCityData calls never run the prefill
        // again or overwrite an area the user has picked.
        locationLoaded = true
        val address = presenter.getRecentAddress(invoiceType)
        // Only the paper form uses an area; for an electronic invoice the flag is still set, so
        // switching to paper later does not prefill the area.
        if (invoiceType == Cons.Codes.paper()) applyAddressLocation(address)
    }

    /**
     * 回显收件地址
     */
    @SuppressLint("CheckResult")
    private fun applyAddressLocation(address:InvoiceRecentAddress?) {
        // Only the three ids from the recent address are written into locationInfo here; the names
        // that checkFormInput and buildLocationText need are not set in this method.
        if (locationInfo == null) locationInfo = LocationInfo()
        locationInfo?.apply {
            provinceId = address?.provinceId
            cityId = address?.cityId
            areaId = address?.areaId
        }
        // Matching runs on the io scheduler and the result is handled on the main thread; if no
        // city data has arrived, a null area map is passed.
        presenter.matchLocation(locationInfo, cityData?.areaMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Any> {
                    override fun accept(ordered: Any) {
                        // The emitted value is cast to Boolean; when true the matched area is
                        // shown as its text. The form is rechecked either way.
                        if (ordered as Boolean) {
                            Logger.debugWithTag("InvoiceInputActivity-->", "init location....")
                            receiver_paper.setLocation(buildLocationText())
                        }
                        checkFormInput("insertLocationInfo")
                    }
                })
    }

    /**
     * 校验当前输入的邮箱和手机号是否有效
     * 只有当前的表单为可提交时才会调用
     */
    private fun validateForm(): Boolean {
        // Both fields are read, but only the one for the current type is checked; any other
        // invoiceType passes.
        val email = receiver_elec.getEmail()
        val phone = receiver_paper.getPhone()
        when (invoiceType) {
            Cons.Codes.elec() -> if (!presenter.isEmailValid(email)) {
                Toaster.showShortRes(R.string.finance_invoice_input_email_error)
                return false
            }
            Cons.Codes.paper() -> if (!presenter.isPhoneValid(phone)) {
                Toaster.showShortRes(R.string.finance_invoice_input_phone_error)
                return false
            }
        }
        return true
    }

    /**
     * 校验当前输入能否提交
     * 1. 校验通过后将提交按钮设置为可点击，否则相反
     */
    private fun checkFormInput(call: String): Boolean {
        // Mirrors the button state and is returned; the argument only labels the log line.
        var enabled = false
        val invoiceTitle = detail_area.getInvoiceTitle()
        when (invoiceType) {
            Cons.Codes.elec() -> {
                val elecEmail = receiver_elec.getEmail()
                // An electronic invoice needs only a title and a non-empty email; the tax number
                // and the email format are not checked here.
                if (!TextUtils.isEmpty(invoiceTitle) && presenter.isNotEmpty(elecEmail)) {
                    setConfirmEnabled(true)
                    enabled = true
                    Logger.debugWithTag("InvoiceInputActivity-->", "$call-->ELEC_checkFormInput-->TRUE")
                } else {
                    setConfirmEnabled(false)
                    Logger.debugWithTag("InvoiceInputActivity-->", "$call-->ELEC_checkFormInput-->FALSE")
                }
            }
            Cons.Codes.paper() -> {
                // location holds the street address from getAddress, not the area.
                val receivePaper = receiver_paper.getReceiver()
                val phonePaper = receiver_paper.getPhone()
                val location = receiver_paper.getAddress()
                // A paper invoice also needs a full area: all three ids and all three names, which
                // are set after a picker selection or a successful match. The phone is only
                // checked for length here, and fully in validateForm.
                if (!TextUtils.isEmpty(invoiceTitle)
                        && !TextUtils.isEmpty(receivePaper)
                        && presenter.isPhoneLengthValid(phonePaper)
                        && !TextUtils.isEmpty(location)
                        && locationInfo != null
                        && locationInfo?.provinceId != null
                        && locationInfo?.cityId != null
                        && locationInfo?.areaId != null
                        && !TextUtils.isEmpty(locationInfo?.provinceName)
                        && !TextUtils.isEmpty(locationInfo?.cityName)
                        && !TextUtils.isEmpty(locationInfo?.areaName)) {
                    enabled = true
                    setConfirmEnabled(true)
                    Logger.debugWithTag("InvoiceInputActivity-->", "$call-->PAPER_checkFormInput-->TRUE")
                } else {
                    setConfirmEnabled(false)
                    Logger.debugWithTag("InvoiceInputActivity-->", "$call-->PAPER_checkFormInput-->FALSE")
                }
            }
        }
        return enabled
    }

    /**
     * Background, clickable and enabled state are always set together so the look matches the
     * behaviour.
     */
    fun setConfirmEnabled(enabled: Boolean) {
        if (enabled) {
            btn_confirm.setBackgroundResource(R.drawable.red_big_button)
            btn_confirm.isClickable = true
            btn_confirm.setEnabled(true)
        } else {
            btn_confirm.setBackgroundResource(R.drawable.round_rect_big_gray)
            btn_confirm.isClickable = false
            btn_confirm.setEnabled(false)
        }
    }

    /**
     * 解析传输过来的内容
     * 订单列表 以及
     */
    private fun readIntentExtras() {
        // isPaperOnly true hides the type switch and the email section and fixes the type to
        // paper; it defaults to false.
        val paperOnly = intent?.getBooleanExtra("isPaperOnly", false)
        amount = intent?.getStringExtra("amount")
        detail_area.setAmountContent(amount)
        if (paperOnly as Boolean) {
            top_switch.visibility = View.GONE
            receiver_elec.visibility = View.GONE
            receiver_paper.visibility = View.VISIBLE
            invoiceType = Cons.Codes.paper()
            updateTitle(true)
        } else {
            updateTitle(false)
        }
        // Without order numbers the page finishes, but finish only schedules the close, so
        // initView still binds listeners and loads data.
        orderNumList = intent?.getStringExtra("orderNumList")
        if (TextUtils.isEmpty(orderNumList)) {
            finish()
        }
    }

    private fun updateTitle(isPaper: Boolean) {
        if (isPaper) {
            top_view_invoice_input.setTitle(R.string.finance_invoice_input_title_paper)
        } else {
            top_view_invoice_input.setTitle(R.string.finance_invoice_input_title_elec)
        }
    }

    /**
     * Clears all three sections and drops locationInfo, so a paper form cannot pass the check
     * until an area is picked again. Neither type is changed, and the button state is not
     * rechecked here.
     */
    private fun resetForm() {
        detail_area.clearInputs()
        receiver_elec.clearInputs()
        receiver_paper.clearInputs()
        locationInfo = null
    }

    private fun bindListeners() {
        // The button starts disabled and is enabled only by a passing checkFormInput.
        setConfirmEnabled(false)
        btn_confirm.setOnClickListener(this)
        // onCancel selects paper and onConfirm selects electronic; each acts only on a real
        // change, then clears every input without running the prefill again.
        top_switch.setSwitchAreaChangeCallback(object :ChoiceDialogListener{
            override fun onCancel() {
                if (invoiceType != Cons.Codes.paper()) {
                    receiver_elec.visibility = View.GONE
                    receiver_paper.visibility = View.VISIBLE
                    invoiceType = Cons.Codes.paper()
                    updateTitle(true)
                    resetForm()
                }
            }

            override fun onConfirm() {
                if (invoiceType != Cons.Codes.elec()) {
                    receiver_elec.visibility = View.VISIBLE
                    receiver_paper.visibility = View.GONE
                    invoiceType = Cons.Codes.elec()
                    updateTitle(false)
                    resetForm()
                }
            }
        })
        // onCancel selects a personal title and hides the tax number; onConfirm selects a company
        // title and shows it. Either change also clears the receiver fields.
        detail_area.setTitleTypeCallback(object :TwoButtonListener{
            override fun onCancel() {
                if (titleType != Cons.Levels.personal()) {
                    titleType = Cons.Levels.personal()
                    detail_area.setTaxNumItemVisiable(false)
                    resetForm()
                }
            }

            override fun onConfirm() {
                if (titleType != Cons.Levels.company()) {
                    titleType = Cons.Levels.company()
                    detail_area.setTaxNumItemVisiable(true)
                    resetForm()
                }
            }
        })
        // Opens the extra info page with the current remark, bank and account; the edited values
        // come back through onActivityResult.
        detail_area.setMoreInfoListener(object :ActionCallback{
            override fun onAction() {
                ARouter.getInstance().build("/finance/invoice/more")
                        .withString("remark", detail_area.getMoreInfo().remark)
                        .withString("bank", detail_area.getMoreInfo().bank)
                        .withString("bank_account", detail_area.getMoreInfo().bankAccount)
                        .navigation(this@InvoiceInputActivity,REQUEST_CODE_MORE)
            }
        })
        // Does nothing if the picker has not been created.
        receiver_paper.setLocationClickListener(object :ActionCallback{
            override fun onAction() {
                areaPicker?.showPicker(contentRoot)
            }
        })
        // One shared watcher on all three sections, so a change in any of them feeds the same
        // debounced check.
        detail_area.addTextWatcher(inputWatcher)
        receiver_paper.addTextWatcher(inputWatcher)
        receiver_elec.addTextWatcher(inputWatcher)
        // The activity is both the picker's context and its selection listener.
        areaPicker = AreaPickerHelper(this, this)
        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    override fun onInvoiceApplied() {
        // Once the invoice is applied for, open the result page and close this one.
        ARouter.getInstance().build("/finance/invoice/result").navigation()
        finish()
    }

    /**
     * An empty message falls back to the generic request failure text.
     */
    override fun showApplyFailed(message: String) {
        if (TextUtils.isEmpty(message))
            Toaster.showLong(resources.getString(R.string.finance_invoice_common_request_fail))
        else
            Toaster.showLong(message)
    }

    /**
     * validateForm runs here and again inside each dialog method; when it fails here the dialog
     * method is not reached, so the toast shows once.
     */
    override fun onClick(view: View?) {
        when (view) {
            btn_confirm -> when (invoiceType) {
                Cons.Codes.elec() -> if (validateForm()) showElecConfirmDialog()
                Cons.Codes.paper() -> if (validateForm()) showPaperConfirmDialog()
            }
        }
    }

    /**
     * The summary shows the tax number only for a company title. The cancel button does nothing,
     * and the confirm button submits without any further check.
     */
    private fun showElecConfirmDialog() {
        if (validateForm()) {
            val elecConfirmView = ElecInvoiceConfirmView(this)
            elecConfirmView.setAmount(resources.getString(R.string.finance_invoice_common_amount, amount))
            elecConfirmView.setEmail(receiver_elec.getEmail() ?: "")
            if (titleType == Cons.Levels.personal()) elecConfirmView.hideTaxNum()
            else {
                elecConfirmView.showTaxNum()
                elecConfirmView.setTaxNum(detail_area.getTaxNum() ?: "")
            }
            elecConfirmView.setTitle(detail_area.getInvoiceTitle() ?: "")
            ConfirmDialog(this,
                    elecConfirmView,
                    resources.getString(R.string.finance_cancel),
                    resources.getString(R.string.finance_invoice_input_confirm_commit),
                    View.OnClickListener { }, View.OnClickListener { submitRequest() }).show()
        }
    }

    /**
     * Joins the three area names with single spaces, for example a province, city and area name
     * give "P C A"; the format matches onAreaSelected.
     */
    private fun buildLocationText(): String {
        val location = StringBuilder()
        location.append(locationInfo?.provinceName).append(" ")
        location.append(locationInfo?.cityName).append(" ")
        location.append(locationInfo?.areaName)
        return location.toString()
    }

    /**
     * Like the electronic summary, with receiver, phone, area text and street address instead of
     * the email.
     */
    private fun showPaperConfirmDialog() {
        if (validateForm()) {
            val paperConfirmView = PaperInvoiceConfirmView(this)
            paperConfirmView.setAmount(resources.getString(R.string.finance_invoice_common_amount, amount))
            if (titleType == Cons.Levels.personal()) paperConfirmView.hideTaxNum()
            else {
                paperConfirmView.showTaxNum()
                paperConfirmView.setTaxNum(detail_area.getTaxNum() ?: "")
            }
            paperConfirmView.setTitle(detail_area.getInvoiceTitle() ?: "")
            paperConfirmView.setReceiver(receiver_paper.getReceiver() ?: "")
            paperConfirmView.setPhone(receiver_paper.getPhone() ?: "")
            paperConfirmView.setLocation(buildLocationText())
            paperConfirmView.setAddress(receiver_paper.getAddress() ?: "")
            ConfirmDialog(this,
                    paperConfirmView,
                    resources.getString(R.string.finance_cancel),
                    resources.getString(R.string.finance_invoice_input_confirm_commit),
                    View.OnClickListener { }, View.OnClickListener { submitRequest() }).show()
        }
    }

    /**
     * 开发票
     */
    private fun submitRequest() {
        // A fresh request is built on each confirm from the current field values.
        val invoiceOpenRequest = InvoiceOpenRequest()
        when (invoiceType) {
            Cons.Codes.elec() -> {
                // For an electronic invoice the email goes in the address field, and no bank,
                // remark or receiver details are sent.
                invoiceOpenRequest.address = receiver_elec?.getEmail()
                // Type codes are sent as strings, for example "" + 2 gives "2".
                invoiceOpenRequest.type=""+invoiceType
                invoiceOpenRequest.titleType = "" + titleType
                invoiceOpenRequest.invoiceTitle = detail_area.getInvoiceTitle()
                invoiceOpenRequest.identificationNum = detail_area.getTaxNum()
                invoiceOpenRequest.orderNumList = orderNumList
                presenter.submitInvoice(invoiceOpenRequest)
            }
            // A paper invoice sends the title, tax number, bank and remark, plus the receiver,
            // phone, zip code, street address and the area ids and names.
            Cons.Codes.paper() -> {
                invoiceOpenRequest.invoiceTitle = detail_area.getInvoiceTitle()
                invoiceOpenRequest.type=""+invoiceType
                invoiceOpenRequest.titleType = "" + titleType
                invoiceOpenRequest.identificationNum = detail_area.getTaxNum()
                invoiceOpenRequest.orderNumList = orderNumList
                invoiceOpenRequest.bankAccount = detail_area.getMoreInfo().bankAccount
                invoiceOpenRequest.bankOfDeposit = detail_area.getMoreInfo().bank
                invoiceOpenRequest.remarks = detail_area.getMoreInfo().remark

                invoiceOpenRequest.zipCode = receiver_paper.getPostcode()
                invoiceOpenRequest.recipients = receiver_paper.getReceiver()
                invoiceOpenRequest.recipientsPhone = receiver_paper.getPhone()
                invoiceOpenRequest.orderNumList = orderNumList
                invoiceOpenRequest.address = receiver_paper.getAddress()
                // Area ids are turned into strings the same way as the type codes.
                invoiceOpenRequest.provinceId = "" + locationInfo?.provinceId
                invoiceOpenRequest.provinceName = locationInfo?.provinceName
                invoiceOpenRequest.cityId = "" + locationInfo?.cityId
                invoiceOpenRequest.cityName = locationInfo?.cityName
                invoiceOpenRequest.areaId = "" + locationInfo?.areaId
                invoiceOpenRequest.areaName = locationInfo?.areaName
                presenter.submitInvoice(invoiceOpenRequest)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only a RESULT_CODE_MORE result with data is used; any other result leaves the previous
        // extra info in place.
        if (requestCode == REQUEST_CODE_MORE && resultCode == RESULT_CODE_MORE && data != null) {
            val bank = data.getStringExtra("bank")
            val bankNum = data.getStringExtra("bank_account")
            val remark = data.getStringExtra("remark")
            detail_area.updateMoreInfo(remark, bank, bankNum)
        }
    }

    /**
     * Each call replaces cityData and reloads the picker; only the first call runs initLocation.
     */
    override fun showCityData(data: CityAllData) {
        cityData = data
        areaPicker?.loadData(data)
        if (!locationLoaded) initLocation()
    }

    override fun getContext(): Context {
        // Returns the application context rather than this activity.
        return AppContext.getContext()
    }

    override fun onAreaSelected(location: LocationInfo?) {
        // A null selection keeps the previous area; the form is rechecked either way.
        if (location != null) {
            locationInfo = location
            receiver_paper.setLocation(locationInfo?.provinceName + " " + locationInfo?.cityName + " " + locationInfo?.areaName)
        }
        checkFormInput("onSetAddressSelectListener")
    }

    /**
     * Any successful EventInvoice event closes this page, whichever page posted it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventInvoice) {
        if (event.isSuccess) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The request code is passed to the extra info navigation, and the result code is the only one
     * accepted back.
     */
    companion object {
        /**
         * 更多信息页面的请求码与返回码
         */
        private const val REQUEST_CODE_MORE = 767
        private const val RESULT_CODE_MORE = 8767
    }
}
