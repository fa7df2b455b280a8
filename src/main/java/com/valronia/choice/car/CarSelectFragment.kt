/*
 * Shows a fixed-height bottom sheet for choosing pickup and return shops and times, with
 * CarSelectPresenter doing the work on the inflated view. onCreateView reads the initial times and
 * shops from the arguments and hands them to the presenter. When the fragment is recreated, the
 * presenter's restored state is used instead. The fragment forwards state saving and event
 * unregistration to the presenter.
 */
package com.valronia.choice.car

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valronia.choice.R
import com.valronia.core.calendar.BaseFullBottomSheetFragment
import com.valronia.core.device.PixelUtil
import com.valronia.customer.api.bean.Shop

class CarSelectFragment : BaseFullBottomSheetFragment() {
    /**
     * Stays null when the host activity is not an AppCompatActivity, so every later call goes
     * through a safe call and does nothing.
     */
    private var carSelectPresenter: CarSelectPresenter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.choice_fragment_car_select, container, false)

        // When arguments are absent, the times fall back to 0L and the shops to null.
        val extractCarTime = arguments?.getLong(ARGUMENT_EXTRACT_CAR_TIME) ?: 0L
        val repayCarTime = arguments?.getLong(ARGUMENT_REPAY_CAR_TIME) ?: 0L
        val extractShop = arguments?.getSerializable(ARGUMENT_EXTRACT_SHOP) as Shop?
        val repayShop = arguments?.getSerializable(ARGUMENT_REPAY_SHOP) as Shop?
        initPresenter(view,  extractCarTime, repayCarTime, extractShop, repayShop, savedInstanceState)

        return view
    }

    private fun initPresenter(view: View,  extractCarTime: Long, repayCarTime: Long, extractShop: Shop?, repayShop: Shop?, savedInstanceState: Bundle?) {

        // Runs only while the fragment is attached to an activity; otherwise no presenter is
        // created.
        activity?.run {
            val appCompatActivity = this as? AppCompatActivity ?: return
            carSelectPresenter =  CarSelectPresenter( this@CarSelectFragment,view, "D", appCompatActivity)
            // State is restored first; the shops and then the times, from the arguments or else
            // from the restored state, are applied after it.
            carSelectPresenter?.initialize(savedInstanceState)
            if (savedInstanceState == null) {
                carSelectPresenter?.setShops(extractShop, repayShop)
                carSelectPresenter?.updateTimes(extractCarTime, repayCarTime)
            } else carSelectPresenter?.run {
                setShops(selectedRentShop, selectedReturnShop)
                updateTimes(selectedRentMillis, selectedReturnMillis)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The presenter writes its state into the bundle before the superclass saves it.
        carSelectPresenter?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        carSelectPresenter?.unregisterEvents()
        super.onDestroy()
    }

    /**
     * 280 dp converted to pixels for the current screen density.
     */
    override fun getSheetHeight() = PixelUtil.dip2px(280f)

    companion object {
        private const val ARGUMENT_EXTRACT_CAR_TIME = "extract_car_time"
        private const val ARGUMENT_REPAY_CAR_TIME = "repay_car_time"
        private const val ARGUMENT_EXTRACT_SHOP = "extract_shop"
        private const val ARGUMENT_REPAY_SHOP = "repay_shop"
    }
}
