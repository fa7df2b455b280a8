/*
 * Shows the rental car check for one order and lets the user move on to face verification.
 * initView reads the store and order ids from the intent and finishes if either is empty.
 * Otherwise it wires the click handlers, shows a wait dialog and asks the presenter to load. The
 * presenter answers through showRentCarCheck, which closes the dialog and rebuilds the facility
 * lists, car diagram, remark, Beijing contract row and car labels. The loaded check stays in
 * rentCarCheck so that the Beijing contract click can read its bocket and contractUrl later. The
 * page finishes itself when a RentSuccessEvent arrives.
 */
package com.valronia.order.check.rentcar

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.AppContext
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.CarFacilityStatus
import com.valronia.customer.api.bean.RentCarCheck
import com.valronia.order.R
import com.valronia.order.check.RentSuccessEvent
import com.valronia.order.check.faceguide.CheckFaceGuideActivity
import com.valronia.order.widget.CarView
import com.valronia.thirdplatform.oss.download.OSSDownManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 用车检查页面。
 */
@Route(path = "/order/check/rent")
class RentCarCheckActivity : MvpActivity<RentCarCheckPresenter>(), RentCarCheckView {

    /** 门店 ID。 */
    private var storeId: String? = null
    /** 订单编号。 */
    private var orderNo: String? = null
    /** 检车信息。 */
    private var rentCarCheck: RentCarCheck? = null
    /** 文件下载器。 */
    private var uploader: OSSDownManager? = null

    /**
     * Runs with the download result and closes the wait dialog that the Beijing contract click
     * opened, on success as well as on failure.
     */
    private fun showProtocol(code: Int, path: String?) {
        dismissWaitDialog()
        // 1005 表示下载成功
        if (code == 1005) {
            val filePath = "file:///" + path
            ARouter.getInstance().build("/web/web")
                .withString("url", filePath)
                .withString("title", getString(R.string.order_bj_protocol_title))
                .navigation()
        } else {
            Toaster.showLongRes(R.string.order_bj_protocol_fail)
        }
    }

    override fun showRentCarCheck(check: RentCarCheck?) {
        // A result that arrives after the page is no longer alive is dropped before any view is
        // touched.
        if (!isAlive()) return
        // This is stored before rendering so that later contract downloads use the latest check. A
        // null result also clears it, so a later Beijing click passes null bocket and contractUrl
        // to the downloader.
        rentCarCheck = check
        dismissWaitDialog()

        // With a null check both lists arrive as null, and both sections and their dividers are
        // hidden.
        showFacilities(check?.carRentGaincarCheckDetailList)
        showSpecialFacilities(check?.carRentGaincarCheckSpecialList)
        // 检查车辆
        val carView = findViewById<CarView>(R.id.car_view_rent)
        carView.updateParts(check?.carRentGaincarProblemList)

        // 检查备注
        val comment = if (check == null) null else check.remark
        val tvComment = findViewById<TextView>(R.id.tv_rent_comment)
        // A null or empty remark shows placeholder text. Any other remark is parsed as HTML, so
        // markup sent with it is shown formatted rather than as raw tags.
        tvComment.text = if (TextUtils.isEmpty(comment)) {
            AppContext.getString(R.string.order_check_no_comment)
        } else {
            Html.fromHtml(comment)
        }

        // 北京协议
        if (check != null && check.isShowBeiJingContract) {
            findViewById<LinearLayout>(R.id.ll_beijing_rent_protocol).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_beijing_rent_protocol).visibility = View.GONE
        }

        // 车型
        val tvCarType = findViewById<TextView>(R.id.tv_rent_car_type)
        // This falls back to an empty string when the check, its carModelDTO or modelName is null,
        // so old text never stays on screen after a failed refresh.
        tvCarType.text = if (check == null) "" else check.carModelDTO?.modelName ?: ""
        // 车牌号
        val tvCarNo = findViewById<TextView>(R.id.tv_rent_car_no)
        tvCarNo.text = if (check == null) "" else check.carModelDTO?.vehicleLicense ?: ""
    }

    private fun showFacilities(facilities: ArrayList<CarFacilityStatus>?) {
        // The container is cleared on every call, so a refresh replaces the rows instead of
        // appending duplicates.
        findViewById<LinearLayout>(R.id.ll_rent_facility).removeAllViews()
        if (facilities == null || facilities.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_rent_facility).visibility = View.GONE
            findViewById<View>(R.id.divider_rent_facility).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.ll_rent_facility).visibility = View.VISIBLE
        findViewById<View>(R.id.divider_rent_facility).visibility = View.VISIBLE
        // Each row is inflated against the container for layout params but not attached, and is
        // then added once here.
        facilities.forEach {
            findViewById<LinearLayout>(R.id.ll_rent_facility)
                .addView(createFacilityView(it, findViewById(R.id.ll_rent_facility)))
        }
    }

    private fun showSpecialFacilities(facilities: ArrayList<CarFacilityStatus>?) {
        // This follows the same clear, hide-if-empty, then add flow as showFacilities, using the
        // special list and its own container and divider.
        findViewById<LinearLayout>(R.id.ll_rent_facility_special).removeAllViews()
        if (facilities == null || facilities.isEmpty()) {

            findViewById<LinearLayout>(R.id.ll_rent_facility_special).visibility = View.GONE
            findViewById<View>(R.id.divider_rent_facility_special).visibility = View.GONE
            return
        }
        findViewById<LinearLayout>(R.id.ll_rent_facility_special).visibility = View.VISIBLE
        findViewById<View>(R.id.divider_rent_facility_special).visibility = View.VISIBLE
        facilities.forEach {
            findViewById<LinearLayout>(R.id.ll_rent_facility_special)
                .addView(createSpecialFacilityView(it, findViewById(R.id.ll_rent_facility_special)))
        }
    }

    private fun createSpecialFacilityView(facility: CarFacilityStatus, group: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.order_item_rent_car_check_special, group, false)

        view.findViewById<TextView>(R.id.tv_rent_car_check_name)?.text = facility.itemName
        // 里程值需要格式化
        val displayValue: String? = if (facility.isMileageId) {
            String.format(AppContext.getString(R.string.order_mileage_format), facility.itemValue)
        } else {
            facility.itemValue
        }
        view.findViewById<TextView>(R.id.tv_rent_car_check_value)?.text = displayValue
        return view
    }

    private fun createFacilityView(facility: CarFacilityStatus, group: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.order_item_rent_car_check, group, false)

        view.findViewById<TextView>(R.id.tv_item_rent_car_check)?.text = facility.itemName
        val checkImage = view.findViewById<ImageView>(R.id.iv_item_rent_car_check_image)
        // Each facility row shows only one of two icons, depending on isRentBroke.
        if (facility.isRentBroke) {
            checkImage.setImageResource(R.drawable.order_check_broke)
        } else {
            checkImage.setImageResource(R.drawable.order_check_perfect)
        }
        return view
    }

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.order_activity_rent_car_check)
        // 获取门店 ID
        val storeId = intent.getStringExtra("store_id")
        // 获取订单编号
        val orderNo = intent.getStringExtra("order_no")
        // 验证数据有效性
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(orderNo)) {
            finish()
            return
        }
        // 保存数据
        this.storeId = storeId
        this.orderNo = orderNo
        // 初始化界面
        initViews()
        // 加载数据
        showWaitDialog(true)
        presenter?.loadRentCarCheck(orderNo)
        // Registration comes after the load is requested and is undone in onDestroy.
        registerEventBus()
    }

    override fun onDestroy() {
        unregisterEventBus()
        // This cancels only the downloader held in the field, which is the one created by the most
        // recent Beijing contract click.
        if (uploader != null) {
            uploader?.cancel()
        }
        super.onDestroy()
    }

    private fun initViews() {
        // 顶部栏
        val topView = findViewById<TopView>(R.id.top_view_rent_car_check)
        topView.setLeftImageClickListener {
            finish()
        }
        // 更新
        val tvUpdate = findViewById<TextView>(R.id.tv_rent_refresh)
        // A refresh sends the same order number again, and the result goes back through
        // showRentCarCheck.
        tvUpdate.setOnClickListener {
            showWaitDialog(true)
            presenter?.loadRentCarCheck(orderNo)
        }
        // 检查协议
        val tvContract = findViewById<TextView>(R.id.tv_rent_view_contract)
        tvContract.setOnClickListener {
            // getToken() gives "" rather than null, so the page always opens.
            val token = UserManager.getInstance().token
            if (token != null) {
                ARouter.getInstance().build("/web/web")
                    .withString("url", "https://h5.company.example/h5/carRentalContract.html?token=$token&orderNo=$orderNo")
                    .withString("title", getString(R.string.order_check_contract))
                    .navigation()
            }
        }
        // 北京协议
        val tvBjContract = findViewById<TextView>(R.id.tv_rent_beijing_pact)
        tvBjContract.setOnClickListener {
            showWaitDialog(true)
            // Every click creates a new manager and overwrites the field.
            uploader = OSSDownManager()
            uploader?.download(rentCarCheck?.bocket, rentCarCheck?.contractUrl) { code, path ->
                if (isAlive()) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        showProtocol(code, path)
                    } else {
                        handler?.post { showProtocol(code, path) }
                    }
                }
            }
        }
        // 提交
        val tvCommit = findViewById<TextView>(R.id.tv_rent_commit)
        // Store and order ids go to the face guide screen. This page stays open until a
        // RentSuccessEvent closes it.
        tvCommit.setOnClickListener {
            val checkFaceIntent = Intent(this, CheckFaceGuideActivity::class.java)
            checkFaceIntent.putExtra("key_business_code", 2)
            checkFaceIntent.putExtra("key_store_id", storeId)
            checkFaceIntent.putExtra("key_order_no", orderNo)
            startActivity(checkFaceIntent)
        }
    }

    /**
     * EventBus delivers this on the main thread, so finish runs there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventRentCarSuccess(event: RentSuccessEvent) {
        if (isAlive()) {
            finish()
        }
    }
}
