package com.valronia.user.violation.list

import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter

/**
 * One list page per violation status, in the order of the tab titles in user_select_violation:
 * all (""), unprocessed ("0"), processed ("1").
 */
class ViolationPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
    private val statuses = arrayOf("", "0", "1")

    override fun getItem(position: Int): Fragment {
        val fragment = ViolationListFragment()
        val bundle = Bundle()
        bundle.putString(ViolationListFragment.keyStatus, statuses[position])
        fragment.arguments = bundle
        return fragment
    }

    override fun getCount(): Int {
        return statuses.size
    }
}
