/*
 * Displays a completed verification from values passed in the intent: the user's name, a masked ID
 * number and the front and back card images. No request is made. initView only validates the four
 * extras, copies them into fields, then fills in the views and wires up the close actions.
 */
package com.valronia.user.verified.success

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.glide.GlideLoader
import com.valronia.core.ui.PhoneFormatter
import com.valronia.core.widget.TopView
import com.valronia.user.R

@Route(path = "/user/verified/success")
class VerifiedSuccessActivity : MvpActivity<VerifiedSuccessPresenter>(), View.OnClickListener
        , VerifiedSuccessView {
    private var userName: String = ""
    private var idCard: String = ""
    private var positiveUrl: String = ""
    private var negativeUrl: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_user_verified_suc)
        val userName = intent.getStringExtra("name")
        val idCard = intent.getStringExtra("id_card")
        val positiveUrl = intent.getStringExtra("positive_url")
        val negativeUrl = intent.getStringExtra("negative_url")

        // If any of the four extras is null or empty, the page closes before anything is shown, so
        // showCardInfo and the non-null assertions only see non-empty strings.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(idCard) || TextUtils.isEmpty(positiveUrl)
                || TextUtils.isEmpty(negativeUrl)) {
            finish()
        } else {
            this.userName = userName!!
            this.idCard = idCard!!
            this.positiveUrl = positiveUrl!!
            this.negativeUrl = negativeUrl!!
            showCardInfo()
            initListener()
        }


    }

    private fun showCardInfo() {
        findViewById<TextView>(R.id.tv_user_card_name)?.let {
            it.setText(userName)
        }

        findViewById<TextView>(R.id.tv_user_card_num)?.let {
            // The ID number goes through PhoneFormatter.Masker.mask with 6 and 4 rather than being
            // shown raw.
            it.setText(PhoneFormatter.Masker.mask(idCard, 6, 4))
        }

        // Front and back images load from the passed URLs into their views, each with its own card
        // drawable.
        GlideLoader.load(this, positiveUrl, R.drawable.icon_card_pos, findViewById(R.id.iv_user_positive_card), 10)
        GlideLoader.load(this, negativeUrl, R.drawable.icon_card_neg, findViewById(R.id.iv_user_back_card), 10)

    }

    // The top-bar back arrow and the bottom button both close the page.
    private fun initListener() {
        findViewById<TopView>(R.id.top_view_vertifieed_suc)
                .setLeftImageClickListener { finish() }
        findViewById<TextView>(R.id.tv_certifi_back).setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        // A null view is ignored, and any id other than the bottom button does nothing.
        if (v == null) return
        when (v.id) {
            R.id.tv_certifi_back -> {
                finish()
            }
        }
    }
}
