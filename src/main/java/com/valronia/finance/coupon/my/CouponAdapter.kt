/*
 * Turns Coupon items into list rows for the coupon screen. Every row, whatever its view type, uses
 * one layout. CouponViewHolder fills the texts on each bind and chooses the sign or text label
 * from ruleType. It also wires two taps: one back to the home screen and one to the
 * usage-instruction page for that coupon.
 */
package com.valronia.finance.coupon.my

import android.content.Context
import android.support.v7.app.AppCompatActivity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.valronia.core.AppContext
import com.valronia.customer.api.bean.Coupon
import com.valronia.finance.R
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder

class CouponAdapter(context: Context) : BaseListAdapter<Coupon>(context) {

    /**
     * viewType is ignored, so every position gets the same kind of holder.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Coupon> {

        return createCouponViewHolder(parent, viewType)

    }

    fun createCouponViewHolder(parent: ViewGroup, viewType: Int): CouponViewHolder {
        val  mInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // attachToRoot is false because the RecyclerView adds the row itself.
        val layout = mInflater.inflate(R.layout.coupon_item_list, parent, false)


        val  mContext = context
        return CouponViewHolder(mContext, layout)
    }

    /**
     * The view lookups run once per holder, and a holder is reused for many items, so bind must
     * reset every view it changes.
     */
    class CouponViewHolder (context: Context, itemView: View) : BaseViewHolder<Coupon>(context, itemView) {
        private val amountView = itemView.findViewById<TextView>(R.id.tv_coupon_amount)
        private val signView = itemView.findViewById<TextView>(R.id.tv_sign)
        private val textView = itemView.findViewById<TextView>(R.id.tv_text)
        private val thresholdView = itemView.findViewById<TextView>(R.id.tv_threshold)
        private val nameView = itemView.findViewById<TextView>(R.id.tv_coupon_name)
        private val termView = itemView.findViewById<TextView>(R.id.tv_coupon_effective_term)
        private val goUseView = itemView.findViewById<TextView>(R.id.tv_go_use)
        private val instructionView = itemView.findViewById<TextView>(R.id.tv_instruction)

        public override fun bind(item: Coupon, position: Int) {
            amountView.text = item.amount
            nameView.text = item.name
            // Only ruleType 1, 2 and 3 show these views. Any other value, such as 0, hides both.
            if (item.ruleType == 1) {
                // Each view is null-checked because the layout may lack it, and absent views are
                // simply skipped.
                if (signView != null) {
                    signView.visibility = View.VISIBLE
                }
                if (textView != null) {
                    textView.visibility = View.GONE
                }
            } else if (item.ruleType == 2) {
                if (signView != null) {
                    signView.visibility = View.GONE
                }
                if (textView != null) {
                    textView.visibility = View.VISIBLE
                }

                if (textView != null) {
                    textView.text = AppContext.getString(R.string.coupon_tian)
                }

            } else if (item.ruleType == 3) {
                if (signView != null) {
                    signView.visibility = View.GONE
                }
                if (textView != null) {
                    textView.visibility = View.VISIBLE
                }
                if (textView != null) {
                    textView.text = AppContext.getString(R.string.discount)
                }
            } else {
                signView?.visibility = View.GONE
                textView?.visibility = View.GONE
            }
            thresholdView.text = item.threshold
            termView.text = item.effectiveTerm
            // The listener is set again on every bind. The tap goes home with 2 only when the
            // holder's context is an AppCompatActivity; otherwise it does nothing.
            if (goUseView != null) {
                goUseView.setOnClickListener(View.OnClickListener {
                    if (this.context is AppCompatActivity) {
                        AppContext.navigateToHome(this.context as AppCompatActivity, 2)
                    }
                })
            }

            if (instructionView != null) {
                // A new listener per bind captures the current item, so a recycled row opens the
                // instructions of the coupon it now shows.
                instructionView.setOnClickListener(UseInstructionClickListener(item))
            }
        }
    }
}
