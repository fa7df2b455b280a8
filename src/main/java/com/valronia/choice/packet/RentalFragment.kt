/*
 * Shows one rental-period page of the pager. The "set_meal_type" argument picks the rent type code
 * and whether the weekday label is visible. It creates a RentDateTimeHelper for the page's views.
 * On first creation it seeds the helper with the argument shops and computed default times. When a
 * saved state exists, it reapplies the saved selections instead, and it saves helper state and
 * unregisters its events at the matching lifecycle points.
 */
package com.valronia.choice.packet

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.activity.BaseFragment
import com.valronia.choice.R
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.format.RentalTimeCalculator

/**
 * 其实就是中长租
 */

class RentalFragment : BaseFragment() {
    /**
     * Holds the pager position: 0 means the default type, 1 weekly, 2 monthly.
     */
    private var setMealType = 0
    private var rentHelper: RentDateTimeHelper? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.choice_fragment_packet_rental, container, false)
        setMealType = arguments?.getInt("set_meal_type", 0) ?: 0
        val weekdayRent = view.findViewById<TextView>(R.id.tv_weekday_car_rental)
        // The weekday rental label is shown only on page 0.
        if (setMealType == 0) {
            weekdayRent.visibility = View.VISIBLE
        } else {
            weekdayRent.visibility = View.GONE
        }

        val extractShop = arguments?.getSerializable("extract_shop") as Shop?
        val repayShop = arguments?.getSerializable("repay_shop") as Shop?
        setupRentHelper(view, extractShop, repayShop, savedInstanceState)

        return view
    }

    private fun setupRentHelper(view: View, extractShop: Shop?, repayShop: Shop?, bundle: Bundle?) {
        // If there is no activity, or it is not an AppCompatActivity, rentHelper stays null, and
        // the later ?. calls do nothing.
        this.activity?.let {
            if (it is AppCompatActivity) {
                // Any value other than 1 or 2, including a missing argument read as 0, maps to
                // "G".
                val rentType = when {
                    setMealType == 2 -> "M" // 月租
                    setMealType == 1 -> "W" // 周租
                    else -> "G" //默认中长租
                }
                rentHelper = RentDateTimeHelper(this, view, rentType, it)
                // initialize receives the saved bundle before the selected* values are read below.
                rentHelper?.initialize(bundle)
                // On restore, the saved shops and times are applied and the method returns, so the
                // argument shops and fresh default times do not overwrite the user's choices.
                if (bundle != null) {
                    rentHelper?.run {
                        setShops(selectedRentShop, selectedReturnShop)
                        updateTimes(selectedRentMillis, selectedReturnMillis)
                    }
                    return
                }
                rentHelper?.setShops(extractShop, repayShop)
                val rentMillis = RentalTimeCalculator.getEarliestPickupTime(extractShop)
                // The return time uses the pickup time just computed, e.g.
                // getReturnTime(repayShop, rentMillis, "W") on the weekly page.
                val returnMillis = RentalTimeCalculator.getReturnTime(repayShop, rentMillis, rentType)
                rentHelper?.updateTimes(rentMillis, returnMillis)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Helper state is written before super so it is part of the bundle that later reaches
        // initialize.
        rentHelper?.saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroyView() {
        // Events are unregistered while the view still exists, since the helper holds this view's
        // widgets.
        rentHelper?.unregisterEvents()
        super.onDestroyView()
    }

    override fun onUserVisibleChanged(isVisibleToUser: Boolean) {
        super.onUserVisibleChanged(isVisibleToUser)
    }

    companion object {

    }
}
