/*
 * Inflates the trip list's bottom bar into itself and offers setters for the trip count, the total
 * amount, the next button's look and the select-all state. Select-all state lives in
 * selectAllChecked. A tap on the icon flips it, redraws the icon and reports the new value to the
 * PaperOnlyListener. setSelectAllStatus changes the state and the icon without reporting, so the
 * screen can sync it without retriggering itself. setNextBtnEnable only swaps the background and
 * does not block clicks.
 */
package com.valronia.finance.invoice.travels

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valronia.finance.R

/**
 * 行程列表底部布局，所有操作
 */
class InvoiceTravelsNextArea @JvmOverloads constructor(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {

    //    行程数目布局
    private var travelsCountsView: TextView? = null

    //    行程总金额布局
    private var totalAmountView: TextView? = null

    //    下一步
    private var nextButton: TextView? = null

    private var selectAllIcon: ImageView? = null

    private var selectAllChecked = false

    init {
        // attachToRoot true adds the inflated layout under this view, so the lookups below find
        // its children.
        LayoutInflater.from(context).inflate(R.layout.finance_invoice_travels_list_next_area, this, true)
        travelsCountsView = findViewById(R.id.next_area_travels_counts)
        totalAmountView = findViewById(R.id.next_area_total_amount)
        nextButton = findViewById(R.id.next_area_next_btn)
        selectAllIcon = findViewById(R.id.next_area_select_all)
        // If no callback has been set yet, a tap only flips the state and the icon.
        selectAllIcon?.setOnClickListener {
            selectAllChecked = !selectAllChecked
            updateSelectAllIcon(selectAllChecked)
            selectAllCallback?.onPaperOnlyChanged(selectAllChecked)
        }
    }

    /**
     * 设置开票行程数
     */
    fun setTravelsCounts(count: String) {
        // count goes into the format resource as a string, for example 0 before anything is
        // selected.
        travelsCountsView?.text = context.resources.getString(R.string.finance_invoice_travels_total_counts_s, count)
    }

    /**
     * 设置开票行程总额
     */
    fun setTravelsAmount(amount: String) {
        // Uses the same amount format resource as each row's price.
        totalAmountView?.text = context.resources.getString(R.string.finance_invoice_common_amount, amount)
    }

    /**
     * 设置全选状态
     */
    fun setSelectAllStatus(selected: Boolean) {
        // Unlike the icon's click listener, this does not notify selectAllCallback.
        selectAllChecked = selected
        updateSelectAllIcon(selected)
    }

    fun isSelectAll() = selectAllChecked

    /**
     * 更新全选框样式
     */
    private fun updateSelectAllIcon(b: Boolean) {
        if (b) {
            selectAllIcon?.run {
                setImageResource(R.drawable.icon_checkbox_checked)
            }

        } else {
            selectAllIcon?.run {
                setImageResource(R.drawable.icon_checkbox_normal)
            }
        }
    }

    /**
     * 下一步点击监听
     */
    fun setOnNextClickListener(onNextClickListener: View.OnClickListener) {
        nextButton?.setOnClickListener(onNextClickListener)
    }

    /**
     * 设置全选监听
     */
    fun setNextAreaSelectAllCallback(callback: PaperOnlyListener) {
        this.selectAllCallback = callback
    }

    /**
     * 设置下一步按钮样式
     */
    fun setNextBtnEnable(b: Boolean) {
        if (b) {
            nextButton?.run {
                setBackgroundResource(R.drawable.red_big_button)
            }
        } else {
            nextButton?.run {
                setBackgroundResource(R.drawable.round_rect_big_gray)
            }
        }
    }

    /**
     * Null until setNextAreaSelectAllCallback is called.
     */
    private var selectAllCallback: PaperOnlyListener? = null
}
