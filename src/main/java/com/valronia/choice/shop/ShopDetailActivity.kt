/*
 * Reads the store id, starts one loadShop request and fills the detail views when it returns. The
 * request is kept in call so onDestroy can cancel it. Each callback checks isAlive before touching
 * dialogs or views, since a reply may arrive after the screen has closed. The wait dialog opened
 * before the request is dismissed on success, on failure and on an error code.
 */
package com.valronia.choice.shop

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.activity.BaseActivity
import com.valronia.choice.ChoiceApi
import com.valronia.choice.R
import com.valronia.core.device.CallUtils
import com.valronia.core.glide.GlideLoader
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import retrofit2.Call

/**
 * 门店详情: the store named by the "store_id" extra, loaded with ChoiceApi.loadShop. Without an id
 * the screen closes. Tapping the phone row dials the store.
 */
@Route(path = "/choice/shop/detail")
class ShopDetailActivity : BaseActivity() {

    private var call: Call<*>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.choice_activity_shop_detail)
        findViewById<TopView>(R.id.top_view_shop_detail).setLeftImageClickListener { finish() }
        val storeId = intent.getStringExtra("store_id")
        // A null extra and an empty extra both end here; the return stops the request from being
        // made.
        if (storeId.isNullOrEmpty()) {
            finish()
            return
        }
        showWaitDialog(true)
        val request = ApiServiceFactory.create(ChoiceApi::class.java).loadShop(storeId)
        call = request
        request.enqueue(object : HttpCallback<Shop>(true, true) {
            override fun onSuccess(shop: Shop?) {
                super.onSuccess(shop)
                if (!isAlive()) {
                    return
                }
                dismissWaitDialog()
                // A null body leaves the layout's own views as they are.
                shop?.let { showShop(it) }
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                if (isAlive()) dismissWaitDialog()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isAlive()) dismissWaitDialog()
            }
        })
    }

    private fun showShop(shop: Shop) {
        GlideLoader.load(this, shop.imgUrl, R.drawable.image_place_holder, findViewById<ImageView>(R.id.iv_shop_picture))
        findViewById<TextView>(R.id.tv_shop_name).text = shop.storeName
        findViewById<TextView>(R.id.tv_shop_tagline).text = shop.storeTagline
        findViewById<TextView>(R.id.tv_shop_address).text = shop.address
        findViewById<TextView>(R.id.tv_shop_hours).text = shop.businessHours
        // storeTel is listed before storePhone, and each only when non-empty. With both set, the
        // row shows them joined by four spaces and a tap dials storeTel; with only storePhone set,
        // a tap dials that.
        val phones = ArrayList<String>()
        if (shop.storeTel.isNotEmpty()) phones.add(shop.storeTel)
        if (shop.storePhone.isNotEmpty()) phones.add(shop.storePhone)
        val phoneView = findViewById<TextView>(R.id.tv_shop_phone)
        phoneView.visibility = if (phones.isEmpty()) View.GONE else View.VISIBLE
        phoneView.text = phones.joinToString("    ")
        phoneView.setOnClickListener { CallUtils.dial(this, phones.firstOrNull()) }
    }

    override fun onDestroy() {
        // Stops the request if it is still running when the screen goes away.
        call?.cancel()
        super.onDestroy()
    }
}
