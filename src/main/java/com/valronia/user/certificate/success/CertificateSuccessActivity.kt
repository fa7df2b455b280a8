/*
 * Shows the screen reached after certificates are submitted and sends the user onward from it.
 * initView inflates the layout and attaches this activity as the click listener of the two text
 * buttons, and onClick then picks the route by the clicked view's id. The home button opens the
 * home route. The violation record button opens the violation list and then closes this page.
 */
package com.valronia.user.certificate.success

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.base.page.MvpActivity
import com.valronia.core.widget.TopView
import com.valronia.user.R

/**
 * 提交成功页面
 */
@Route(path = "/user/certificate/success")
class CertificateSuccessActivity : MvpActivity<CertificateSuccessPresenter>(), View.OnClickListener, CertificateSuccessView {

    private var context: Context? = null

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_certificate_success)
        context = this
        initViews()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_back_home).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_violation_record).setOnClickListener(this)
        // The top bar's left image closes the page. It starts no navigation here.
        findViewById<TopView>(R.id.top_sucsess_view).setLeftImageClickListener {
            finish()
        }
    }

    override fun onClick(v: View?) {
        // A null view is ignored. A click on any view whose id is not matched below does nothing.
        v?.apply {
            when (id) {
                R.id.tv_back_home -> {
                    // Goes home without closing this page, unlike the violation record
                    // button.
                    ARouter.getInstance().build("/main/home").navigation()
                }
                R.id.tv_violation_record -> {
                    ARouter.getInstance().build("/user/violation/list").navigation()
                    finish()
                }
            }
        }
    }
}
