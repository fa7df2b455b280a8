/*
 * Binds Violations items into list rows. onCreateViewHolder inflates violation_item_list and wraps
 * it in a ViolationViewHolder. That holder's bind fills in the order number, violation time, fine,
 * points and approval status name. approvalStatus "1" picks one color and background for the
 * process label, and any other value picks the other. violationStatus "0" shows an "unprocessed"
 * label that opens the certificate upload route with the violation id and plate; any other status
 * hides it.
 */
package com.valronia.user.violation.list

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.Violations
import com.valronia.user.R

class ViolationListAdapter(context: Context) : BaseListAdapter<Violations>(context) {

    /**
     * Every view type gets the same holder, because createItemViewHolder ignores the view type
     * argument.
     */
    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(group, i)
    }

    fun createItemViewHolder(viewGroup: ViewGroup, i: Int): ViolationListAdapter.ViolationViewHolder {
        // The row is inflated with attachToRoot false, so the RecyclerView attaches it itself.
        val layoutInflater = (AppContext.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.violation_item_list, viewGroup, false)
        // The adapter's context goes into the holder; the row itself was inflated from AppContext.
        return ViolationListAdapter.ViolationViewHolder(context, layoutInflater)
    }

    class ViolationViewHolder : BaseViewHolder<Violations> {
        private val noTextView: TextView
        private val rentTimeTextView: TextView
        private val penaltyTextView: TextView
        private val deductionTextView: TextView
        private val processTextView: TextView
        /**
         * 审核状态显示
         */
        private val approvalStatusTextView: TextView
        private val orderProcessTextView: TextView
        /**
         * This is loaded once per holder and asserted non-null in bind.
         */
        private val rmbFormat: String?

        constructor(context: Context, itemView: View) : super(context, itemView) {
            this.noTextView = itemView.findViewById(R.id.tv_order_no)
            this.rentTimeTextView = itemView.findViewById(R.id.tv_rent_time)
            this.penaltyTextView = itemView.findViewById(R.id.tv_order_penalty)
            this.deductionTextView = itemView.findViewById(R.id.tv_order_deduction)
            this.processTextView = itemView.findViewById(R.id.tv_order_process)
            this.approvalStatusTextView = itemView.findViewById(R.id.tv_approval_status)
            // This uses the same id as processTextView, so the approval-status colors and the
            // unprocessed text and visibility all land on one view.
            this.orderProcessTextView = itemView.findViewById(R.id.tv_order_process)
            this.rmbFormat = AppContext.getString(R.string.text_rmb_format)
        }

        override fun bind(item: Violations, position: Int) {
            noTextView.text = AppContext.getString(R.string.user_violation_order_no) + item.orderNo
            rentTimeTextView.text = item.violationTime

            // If rmbFormat is null, the !! throws here.
            val penalty = AppContext.getString(R.string.user_violation_penalty) + String.format(rmbFormat!!, item.fine)
            penaltyTextView.text = penalty

            // The points value sits between a prefix string and a unit string.
            val deductionFormat =
                    AppContext.getString(R.string.user_violation_deduction) + item.points +
                            AppContext.getString(R.string.user_violation_fraction)
            deductionTextView.text = deductionFormat
            approvalStatusTextView.text = item.approvalStatusName
            // The comparison puts the literal first, so a null approvalStatus takes the else
            // branch and gets the red-styled colors.
            if ("1" == item.approvalStatus) {
                orderProcessTextView.setTextColor(AppContext.getResources().getColor(R.color.color_FFCACACA))
                orderProcessTextView.setBackground(AppContext.getResources().getDrawable(R.drawable.circle_back_20))
            } else {
                orderProcessTextView.setTextColor(AppContext.getResources().getColor(R.color.color_FFF9382B))
                orderProcessTextView.setBackground(AppContext.getResources().getDrawable(R.drawable.circle_back_f9382b_20))
            }

            // A null violationStatus or any value other than "0" hides the label.
            if ("0" == item.violationStatus) {
                processTextView.visibility = View.VISIBLE
                processTextView.text = AppContext.getString(R.string.user_violation_unprocessed)

                // A new listener is set on each bind and captures that item, so a recycled row
                // always navigates with the item it last showed.
                processTextView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // The upload screen receives the values under the keys "violation_id" and
                        // "license_plates".
                        ARouter.getInstance().build("/user/certificate/upload")
                                .withString("violation_id", item.violationId)
                                .withString("license_plates", item.licensePlates)
                                .navigation()
                    }
                })
            } else {
                processTextView.visibility = View.GONE
            }
        }
    }
}
