/*
 * A compound view that inflates its own layout and holds four LicenseInfoAreaItem rows (name,
 * number, type, date) plus a real-name label. Setters and getters forward to each row's subtitle,
 * so the activity can write fields here without knowing the row ids. Clicks on the type and date
 * rows arrive in onClick and are passed on to an OnAreaClickListener when one is held.
 */
package com.valronia.order.license.info

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valronia.order.R
import com.valronia.order.license.LicenseInfoAreaItem

/**
 * The only constructor takes (Context, AttributeSet), which fits inflation from XML.
 */
class LicenseInfoAreaInfo(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), View.OnClickListener {

    private var listener: OnAreaClickListener? = null
    private var infoAreaItemName: LicenseInfoAreaItem? = null
    private var infoAreaItemID: LicenseInfoAreaItem? = null
    private var infoAreaItemTYPE: LicenseInfoAreaItem? = null
    private var infoAreaItemDATE: LicenseInfoAreaItem? = null
    private var mTvRealNameChar: TextView? = null

    init {
        // With attachToRoot true this LinearLayout becomes the parent of the inflated rows, so the
        // findViewById calls below search inside it.
        LayoutInflater.from(context).inflate(R.layout.order_license_info_area_info, this, true)
        infoAreaItemName = findViewById<LicenseInfoAreaItem>(R.id.info_area_item_name)
        infoAreaItemID = findViewById<LicenseInfoAreaItem>(R.id.info_area_item_id)
        infoAreaItemTYPE = findViewById<LicenseInfoAreaItem>(R.id.info_area_item_type)
        infoAreaItemDATE = findViewById<LicenseInfoAreaItem>(R.id.info_area_item_date)
        mTvRealNameChar = findViewById<TextView>(R.id.tv_real_name_char)
        // Only the type and date rows get this click listener; the name and number rows never do.
        if (infoAreaItemTYPE != null) {
            infoAreaItemTYPE?.setOnClickListener(this)
        }
        if (infoAreaItemDATE != null) {
            infoAreaItemDATE?.setOnClickListener(this)
        }
    }


    /**
     * Each setter does nothing when its row is absent from the layout.
     */
    fun setName(name: String?) {
        if (infoAreaItemName != null) {
            infoAreaItemName?.setSubTitle(name)
        }
    }

    fun setId(idNum: String?) {
        if (infoAreaItemID != null) {
            infoAreaItemID?.setSubTitle(idNum)
        }
    }

    fun settype(type: String?) {
        if (infoAreaItemTYPE != null) {
            infoAreaItemTYPE?.setSubTitle(type)
        }
    }

    fun setDate(date: String?) {
        if (infoAreaItemDATE != null) {
            infoAreaItemDATE?.setSubTitle(date)
        }
    }

    /**
     * Each getter reads the row's subtitle back, and returns null when the row is absent.
     */
    fun getName(): String? {
        return if (infoAreaItemName != null) infoAreaItemName?.getSubTitle() else null
    }

    fun getIdNum(): String? {
        return if (infoAreaItemID != null) infoAreaItemID?.getSubTitle() else null
    }

    fun getType(): String? {
        return if (infoAreaItemTYPE != null) infoAreaItemTYPE?.getSubTitle() else null
    }

    fun getDate(): String? {
        return if (infoAreaItemDATE != null) infoAreaItemDATE?.getSubTitle() else null
    }

    /**
     * Identity checks tell the two clickable rows apart. When no listener is held, a click does
     * nothing.
     */
    override fun onClick(view: View) {
        if (view === infoAreaItemTYPE) {
            if (listener != null) {
                listener?.onTypeClick()
            }
        } else if (view === infoAreaItemDATE && listener != null) {
            listener?.onDateClick()
        }
    }

    /**
     * A false argument gives GONE. A missing label also falls into the else branch, where the safe
     * call skips it.
     */
    fun setRealNameVisible(visible: Boolean) {
        if (visible && mTvRealNameChar != null) {
            mTvRealNameChar?.visibility = View.VISIBLE
        } else {
            mTvRealNameChar?.visibility = View.GONE
        }
    }

    // 点击事件接口
    interface OnAreaClickListener {

        fun onTypeClick()

        fun onDateClick()
    }
}
