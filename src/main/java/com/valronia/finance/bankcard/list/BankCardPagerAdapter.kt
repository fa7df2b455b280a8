/*
 * Supplies two pages, each a new BankCardListFragment. Position 0 gets keyType 100 and every other
 * position gets 200, which decides each page's empty view and bank type.
 */
package com.valronia.finance.bankcard.list

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

class BankCardPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    override fun getItem(position: Int): Fragment {
        val fragment = BankCardListFragment()
        val bundle = Bundle()
         // With getCount at 2, only positions 0 and 1 occur here.
         if (position==0) {
            bundle.putInt(BankCardListFragment.keyType, 100)
        } else {
            bundle.putInt(BankCardListFragment.keyType, 200)
        }
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return 2
    }
}
