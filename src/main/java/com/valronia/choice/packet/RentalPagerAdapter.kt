/*
 * Builds the three rental pages, passing each page its position as "set_meal_type" along with the
 * same pickup and return shops.
 */
package com.valronia.choice.packet

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.valronia.customer.api.bean.Shop

class RentalPagerAdapter(fm: FragmentManager, private val extractShop: Shop?, private val repayShop: Shop?) :
        FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val bundle = Bundle()
        // Positions 0, 1 and 2 become rent types "G", "W" and "M" inside RentalFragment.
        bundle.putInt("set_meal_type", position)
        bundle.putSerializable("extract_shop", extractShop)
        bundle.putSerializable("repay_shop", repayShop)
        val fragment = RentalFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return 3
    }
}
