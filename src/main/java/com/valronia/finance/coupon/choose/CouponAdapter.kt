/*
 * Binds each Coupon to a list row that shows amount, name, threshold and term, with a rule marker
 * and checkbox chosen from the coupon's fields. Enabled coupons get a checkbox that is checked
 * when the coupon's isChecked flag is set or its code equals selectedCode, which the activity sets
 * from the incoming coupon id. Disabled coupons get the other background and no checkbox. Each
 * bind attaches a listener to the instruction view that routes to the instruction page with that
 * coupon's fields.
 */
package com.valronia.finance.coupon.choose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.Coupon
import com.valronia.finance.R as FinanceR

class CouponAdapter(context: Context) : BaseListAdapter<Coupon>(context) {

    /**
     * Stays "0" until setSelectedCode is called; null is accepted and then matches coupons whose
     * code is null.
     */
    private var selectedCode: String? = "0"

    fun setSelectedCode(selectedCode: String?) {
        this.selectedCode = selectedCode
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        // Inflates with attachToRoot false so the RecyclerView adds the row itself.
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(FinanceR.layout.coupon_choose_item_list, parent, false)
        return CouponViewHolder(context, view)
    }

    /**
     * Declared inner so that bind can read the adapter's selectedCode.
     */
    inner class CouponViewHolder(context: Context, itemView: View) : BaseViewHolder<Coupon>(context, itemView) {

        private val mAmountTextView: TextView = itemView.findViewById(FinanceR.id.tv_coupon_choose_amount)
        private val signView: TextView = itemView.findViewById(FinanceR.id.tv_sign)
        private val ruleView: TextView = itemView.findViewById(FinanceR.id.tv_text)
        private val mThresholdTextView: TextView = itemView.findViewById(FinanceR.id.tv_choose_threshold)
        private val mNameTextView: TextView = itemView.findViewById(FinanceR.id.tv_coupon_choose_name)
        private val mTermTextView: TextView = itemView.findViewById(FinanceR.id.tv_coupon_choose_effective)
        private val instructionView: TextView = itemView.findViewById(FinanceR.id.tv_choose_instruction)
        private val mIvIsChecked: ImageView = itemView.findViewById(FinanceR.id.iv_isChecked)
        private val leftLayout: LinearLayout = itemView.findViewById(FinanceR.id.ll_coupon_choose_left)

        /**
         * Text fields are copied as they are, so a null value shows empty text.
         */
        override fun bind(item: Coupon, position: Int) {
            mAmountTextView.text = item.amount
            mNameTextView.text = item.name
            // Only ruleType 1, 2 and 3 show these views. Any other value, such as 0, hides both.
            if (item.ruleType == 1) {
                signView?.visibility = View.VISIBLE
                ruleView?.visibility = View.GONE
            } else if (item.ruleType == 2) {
                ruleView?.visibility = View.VISIBLE
                signView?.visibility = View.GONE
                ruleView?.text = AppContext.getString(FinanceR.string.coupon_tian)
            } else if (item.ruleType == 3) {
                ruleView?.visibility = View.VISIBLE
                signView?.visibility = View.GONE
                ruleView?.text = AppContext.getString(FinanceR.string.discount)
            } else {
                signView?.visibility = View.GONE
                ruleView?.visibility = View.GONE
            }
            mThresholdTextView.text = item.threshold
            mTermTextView.text = item.effectiveTerm
            mTermTextView.text = item.effectiveTerm
            // Only "1" and "0" change the background and checkbox; any other value leaves whatever
            // the recycled row showed before.
            if ("1" == item.enable) {
                leftLayout.setBackgroundResource(FinanceR.mipmap.able_coupon)
                mIvIsChecked.visibility = View.VISIBLE
                // isChecked is tested first, and otherwise a code equal to selectedCode checks the
                // row; for example, with selectedCode "A1" the coupon coded "A1" is checked even
                // when its isChecked is false.
                if (item.isChecked) {
                    mIvIsChecked.setImageResource(FinanceR.mipmap.icon_checkbox_checked)
                } else if (selectedCode == item.code) {
                    mIvIsChecked.setImageResource(FinanceR.mipmap.icon_checkbox_checked)
                } else {
                    mIvIsChecked.setImageResource(FinanceR.mipmap.icon_checkbox_normal)
                }
            } else if ("0" == item.enable) {
                leftLayout.setBackgroundResource(FinanceR.mipmap.unable_coupon)
                mIvIsChecked.visibility = View.GONE
            }
            // A new listener on each bind keeps the route tied to the coupon now shown in this
            // row.
            instructionView.setOnClickListener(CouponInstructionListener(item))
        }
    }

    private class CouponInstructionListener(private val coupon: Coupon) : View.OnClickListener {

        override fun onClick(view: View) {
            // Sends the coupon's display fields, code and enable to "/finance/choose/instruction",
            // with enterType fixed to "choose".
            ARouter.getInstance()
                    .build("/finance/choose/instruction")
                    .withInt("rule_type", coupon.ruleType)
                    .withString("amount", coupon.amount)
                    .withString("threshold", coupon.threshold)
                    .withString("effective_term", coupon.effectiveTerm)
                    .withString("use_time", coupon.useTime)
                    .withStringArrayList("instructions", coupon.instructions)
                    .withString("usable_range", coupon.usableRange)
                    .withString("code", coupon.code)
                    .withString("reducedTotalPrice", coupon.reducedTotalPrice)
                    .withString("enterType", "choose")
                    .withString("enable", coupon.enable)
                    .navigation()
        }
    }
}
