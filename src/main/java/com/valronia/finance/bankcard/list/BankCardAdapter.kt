/*
 * Inflates bankcard_item_list rows and fills each one from a BankCard. onCreateViewHolder creates
 * the row view, and BankCardViewHolder looks up its child views once, at construction. bind then
 * sets the bank name, a card-type label and the last digits, and loads the two images through
 * GlideLoader.
 */
package com.valronia.finance.bankcard.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valronia.list.adapter.BaseListAdapter
import com.valronia.list.adapter.BaseViewHolder
import com.valronia.core.AppContext
import com.valronia.core.glide.GlideLoader
import com.valronia.customer.api.bean.BankCard
import com.valronia.finance.R

class BankCardAdapter(context: Context) : BaseListAdapter<BankCard>(context) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankCardViewHolder {
        // Inflates with parent for layout params, but with attachToRoot false because the list
        // attaches the row itself. The inflater comes from AppContext, not from the adapter's
        // context.
        val inflater = AppContext.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.bankcard_item_list, parent, false)
        return BankCardViewHolder(context, view)
    }

    class BankCardViewHolder(context: Context, itemView: View)
        : BaseViewHolder<BankCard>(context, itemView) {

        /**
         * Lookups are nullable, so a missing id yields null and bind's safe calls skip that field.
         */
        private val bankNameView: TextView? = itemView.findViewById(R.id.tv_bank_name)
        private val bankTypeView: TextView? = itemView.findViewById(R.id.tv_bank_type)
        private val lastFourView: TextView? = itemView.findViewById(R.id.tv_bank_last_four)
        private val itemLogoView: ImageView? = itemView.findViewById(R.id.iv_item_logo)
        private val bankLogoView: ImageView? = itemView.findViewById(R.id.iv_bank_logo)


        override fun bind(item: BankCard, position: Int) {
            bankNameView?.text = item.bankName
            // bankType 1 maps to the credit-card label and 2 to the debit-card label; any other
            // value sets no text here.
            if (item.bankType == 1) {
                bankTypeView?.text = AppContext.getString(R.string.finance_coupon_credit_card)
            } else if (item.bankType == 2) {
                bankTypeView?.text = AppContext.getString(R.string.finance_coupon_debit_card)
            }
            lastFourView?.text = item.bankCardTailNo
            // bankBackUrl fills the item logo view and bankUrl fills the bank logo view.
            GlideLoader.load(context, item.bankBackUrl, itemLogoView)
            GlideLoader.load(context, item.bankUrl, bankLogoView)
        }
    }

}
