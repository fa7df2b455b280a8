/*
 * Shows the identity data already on file. On creation it asks VerifiedInfoPresenter for license
 * info of type 1 and fills in the name, the ID number and both card images when the data arrives.
 * The top-bar arrow and the bottom button both close the page. A failed load ends in
 * showLoadFailed.
 */
package com.valronia.user.verified.info

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.valronia.base.page.MvpActivity
import com.valronia.core.glide.GlideLoader
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.AuthInfoLicense
import com.valronia.user.R

@Route(path = "/user/verified/success/info")
class VerifiedInfoActivity : MvpActivity<VerifiedInfoPresenter>(), View.OnClickListener, VerifiedInfoView {

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_user_verified_info)
        requestAuthInfo()
        initListener()
    }

    private fun initListener() {
        findViewById<TopView>(R.id.top_view_vertifieed_info)
                .setLeftImageClickListener { view ->
                    finish()
                }
        findViewById<TextView>(R.id.tv_certifi_info_back)
                .setOnClickListener(this)
    }

    private fun requestAuthInfo() {
        // The presenter forwards this type value unchanged to getLicenseInfo.
        presenter.requestAuthInfo(1)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.tv_certifi_info_back -> {
                finish()
            }
        }
    }

    override fun showAuthInfo(data: AuthInfoLicense) {
        // Unlike the success page, this page shows the ID number as received, without masking. The
        // lookups are null-safe, so a missing view is skipped.
        findViewById<TextView>(R.id.tv_user_card_num_info)?.let {
            it.setText(data.idNo)
        }

        findViewById<TextView>(R.id.tv_user_card_name_info)?.let {
            it.text = data.name
        }

        // Front and back images load from the returned URLs, each with its own card drawable
        // passed to GlideLoader.
        GlideLoader.load(this@VerifiedInfoActivity, data.frontImgUrl, R.drawable.icon_card_pos
                , findViewById(R.id.iv_user_positive_card_info), 10)
        GlideLoader.load(this@VerifiedInfoActivity, data.backImgUrl, R.drawable.icon_card_neg
                , findViewById(R.id.iv_user_back_card_info), 10)
    }

    /**
     * The presenter calls this for a null body and for every error callback. It toasts a request
     * failure and then closes the page.
     */
    override fun showLoadFailed() {
        Toaster.showShortRes(R.string.user_common_request_fail)
        finish()
    }
}
