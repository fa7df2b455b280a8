/*
 * Shows a read-only comparison of a rental car's condition at pick-up and at return for one order.
 * Unless the screen is opened in display-only mode, it also lets the user go on to a face-check
 * step to confirm the return. initView reads the store and order numbers from the launching
 * intent, wires the buttons, shows a wait dialog and asks ReturnCarCheckPresenter to load the
 * check record. The presenter answers through renderReturnCarCheck, passing null on failure, and
 * that method fills the facility lists, the damage diagram, the remarks and the car details. The
 * screen also listens on EventBus for a ReturnSuccessEvent and closes itself when one arrives.
 */
package com.valronia.order.check.returncar

import android.content.Intent
import android.os.Bundle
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
import com.valronia.core.widget.TopView
import com.valronia.customer.api.UserManager
import com.valronia.customer.api.bean.CarFacilityStatus
import com.valronia.customer.api.bean.CarPartStatus
import com.valronia.customer.api.bean.ReturnCarCheck
import com.valronia.order.R
import com.valronia.order.check.ReturnSuccessEvent
import com.valronia.order.check.faceguide.CheckFaceGuideActivity
import com.valronia.order.widget.CarView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/order/check/return")
class ReturnCarCheckActivity : MvpActivity<ReturnCarCheckPresenter>(), ReturnCarCheckView {

    /**
     * Set only after both extras prove non-empty; both values are forwarded to the face-check
     * screen.
     */
    private var storeId: String? = null
    private var orderNo: String? = null

    /**
     * When true, the confirm tip and commit button are hidden so the page only displays the
     * record; it stays false when the intent lacks "only_show".
     */
    private var onlyShow: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.order_activity_return_car_check)
        val storeId = intent.getStringExtra("store_id")
        val orderNo = intent.getStringExtra("order_no")
        onlyShow = intent.getBooleanExtra("only_show", onlyShow)
        // A missing or empty store id or order number closes the screen at once, so nothing is
        // loaded or registered, and later code can rely on both fields being set.
        if (TextUtils.isEmpty(storeId) || TextUtils.isEmpty(orderNo)) {
            finish()
        } else {
            this.storeId = storeId
            this.orderNo = orderNo
            bindViews()
            // The dialog stays up until renderReturnCarCheck dismisses it, which the presenter
            // triggers on success and on each failure path.
            showWaitDialog(true)
            presenter.loadReturnCarCheck(orderNo!!)
            // Registered only after the load starts; onDestroy unregisters before the base class
            // tears down.
            registerEventBus()
        }
    }


    override fun onDestroy() {
        unregisterEventBus()
        super.onDestroy()
    }

    private fun bindViews() {
        findViewById<TopView>(R.id.top_view_return_car_check).setLeftImageClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_return_view_contract).setOnClickListener {
            // getToken() gives "" rather than null, so the contract page always opens.
            val token: String? = UserManager.getInstance().token
            // The contract page opens only with a non-null token, and the order number is appended
            // to the query next to it.
            if (token != null) {
                ARouter.getInstance().build("/web/web")
                        .withString("url", "https://h5.app.example/h5/carRentalContract.html?token=" + token + "&orderNo=" + orderNo)
                        .withString("title", getString(R.string.order_check_contract))
                        .navigation()
            }
        }
        findViewById<TextView>(R.id.tv_return_commit).setOnClickListener {
            val intent = Intent(this@ReturnCarCheckActivity, CheckFaceGuideActivity::class.java)
            // The face-check guide receives business code 3 together with the store and order
            // numbers taken from this screen's intent.
            intent.putExtra("key_business_code", 3)
            intent.putExtra("key_store_id", storeId)
            intent.putExtra("key_order_no", orderNo)
            startActivity(intent)
        }

        // Visibility is set both ways, so the result does not depend on the layout's defaults.
        if (onlyShow) {
            findViewById<TextView>(R.id.tv_confirm_tips).visibility = View.GONE
            findViewById<TextView>(R.id.tv_return_commit).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_confirm_tips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_return_commit).visibility = View.VISIBLE
        }
    }


    override fun renderReturnCarCheck(returnCarCheck: ReturnCarCheck?) {
        // Skips rendering when isAlive reports that the activity is no longer usable, since the
        // response can arrive late.
        if (!isAlive()) {
            return
        }
        dismissWaitDialog()
        // A null record flows through as null lists, which hide both facility sections and their
        // dividers.
        renderFacilities(returnCarCheck?.carRentGaincarCheckRepayList)
        renderSpecialFacilities(returnCarCheck?.carRentGaincarCheckSpecialList)
        // Pick-up problem parts come first and return problem parts after them, each tagged with
        // its phase before the list goes to CarView. For example, 2 pick-up parts and 1 return
        // part give a list of 3, with the first two marked PROBLEM_TYPE_RENT.
        val parts = ArrayList<CarPartStatus>()
        val rentProblemParts = returnCarCheck?.carRentGaincarProblemList
        val returnProblemParts = returnCarCheck?.carRentCheckcarRepayList
        // Problem type 1 marks parts noted at pick-up, type 2 parts noted at return
        if (rentProblemParts != null && rentProblemParts.size != 0) {
            for (status in rentProblemParts) {
                status.carProblemType = CarPartStatus.PROBLEM_TYPE_RENT
            }
            parts.addAll(rentProblemParts)
        }

        if (returnProblemParts != null && returnProblemParts.size != 0) {
            for (status in returnProblemParts) {
                status.carProblemType = CarPartStatus.PROBLEM_TYPE_RETURN
            }
            parts.addAll(returnProblemParts)
        }

        // An empty list is passed when the record is null or has no problem parts.
        findViewById<CarView>(R.id.car_view_return).updateParts(parts)
        val rentComment = returnCarCheck?.remark
        // Remarks are rendered as HTML, and an empty or null remark shows the shared no-comment
        // string instead.
        findViewById<TextView>(R.id.tv_return_rent_comment).text = if (TextUtils.isEmpty(rentComment)) AppContext.getString(R.string.order_check_no_comment) else Html.fromHtml(rentComment)
        val returnComment = returnCarCheck?.repayRemark
        findViewById<TextView>(R.id.tv_return_comment).text = if (TextUtils.isEmpty(returnComment)) AppContext.getString(R.string.order_check_no_comment) else Html.fromHtml(returnComment)
        // Missing model data leaves the car type and plate blank rather than showing null text.
        findViewById<TextView>(R.id.tv_return_car_type).text = returnCarCheck?.carModelDTO?.modelName ?: ""
        findViewById<TextView>(R.id.tv_return_car_no).text = returnCarCheck?.carModelDTO?.vehicleLicense ?: ""

    }

    private fun renderSpecialFacilities(facilities: ArrayList<CarFacilityStatus>?) {
        // Cleared first so that a repeated render does not append the rows twice.
        findViewById<LinearLayout>(R.id.ll_return_facility_special).removeAllViews()
        if (facilities != null && !facilities.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_return_facility_special).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_return_facility_special).visibility = View.VISIBLE
            for (status in facilities) {
                // Each row is inflated against the container to get its layout params, but it is
                // attached by addView rather than by the inflater.
                findViewById<LinearLayout>(R.id.ll_return_facility_special).addView(createSpecialFacilityView(status, findViewById(R.id.ll_return_facility_special)))
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_return_facility_special).visibility = View.GONE
            findViewById<View>(R.id.divider_return_facility_special).visibility = View.GONE
        }
    }

    private fun createSpecialFacilityView(status: CarFacilityStatus, group: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.order_item_return_car_check_special, group, false)
        view.findViewById<TextView>(R.id.tv_return_car_check_name)?.text = status.itemName
        val mileageFormat = AppContext.getString(R.string.order_mileage_format)
        var rentValue = status.itemValue
        var returnValue = status.itemRepayValue
        // Mileage items put both readings through the mileage format string, while other items
        // show their raw values.
        if (status.isMileageId) {
            rentValue = String.format(mileageFormat, status.itemValue)
            returnValue = String.format(mileageFormat, status.itemRepayValue)
        }
        view.findViewById<TextView>(R.id.tv_return_car_check_rent_value)?.text = rentValue
        view.findViewById<TextView>(R.id.tv_return_car_check_return_value)?.text = returnValue
        return view
    }

    private fun renderFacilities(facilities: ArrayList<CarFacilityStatus>?) {
        findViewById<LinearLayout>(R.id.ll_return_facility).removeAllViews()
        if (facilities != null && !facilities.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_return_facility).visibility = View.VISIBLE
            findViewById<View>(R.id.divider_return_facility).visibility = View.VISIBLE
            for (status in facilities) {
                findViewById<LinearLayout>(R.id.ll_return_facility).addView(createFacilityView(status, findViewById(R.id.ll_return_facility)))
            }
        } else {
            findViewById<LinearLayout>(R.id.ll_return_facility).visibility = View.GONE
            findViewById<View>(R.id.divider_return_facility).visibility = View.GONE
        }
    }

    /**
     * Builds one row holding the item name and a broke-or-perfect icon for each of the pick-up and
     * return inspections.
     */
    private fun createFacilityView(status: CarFacilityStatus, group: ViewGroup): View {
        val view = layoutInflater.inflate(R.layout.order_item_return_car_check, group, false)
        view.findViewById<TextView>(R.id.tv_item_return_car_check)?.text = status.itemName
        val rentImage = view.findViewById<ImageView>(R.id.iv_item_rent_car_check_image)
        if (status.isRentBroke) {
            rentImage.setImageResource(R.drawable.order_check_broke)
        } else {
            rentImage.setImageResource(R.drawable.order_check_perfect)
        }
        val returnImage = view.findViewById<ImageView>(R.id.iv_item_return_car_check_image)
        if (status.isReturnBroke) {
            returnImage.setImageResource(R.drawable.order_check_broke)
        } else {
            returnImage.setImageResource(R.drawable.order_check_perfect)
        }
        return view
    }

    /**
     * Delivered on the main thread when a return completes, and it closes this screen if the
     * screen is still alive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventReturnCarSuccess(event: ReturnSuccessEvent) {
        if (isAlive()) {
            finish()
        }
    }
}
