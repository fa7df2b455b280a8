/*
 * Stateless VerticalListLayout item callback for PriceItem rows whose bindView does nothing; its
 * shared companion instance is passed to the basic-fee list adapter.
 */
package com.valronia.order.confirm

import android.view.View

import com.valronia.core.widget.VerticalListLayout
import com.valronia.customer.api.bean.PriceItem

/**
 * Basic fee item callback singleton
 */
internal class BasicFeeNoOpCallback<T> : VerticalListLayout.ItemCallback<PriceItem> {
    override fun bindView(position: Int, view: View?, item: PriceItem?) {
        // No-op
    }

    companion object {
        val instance = BasicFeeNoOpCallback<PriceItem>()
    }
}
