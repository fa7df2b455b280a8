/*
 * Fills the routed fields of a WebViewActivity from the intent that launched it, so the activity
 * can read them once it calls ARouter's inject.
 */
package com.valronia.thirdplatform.web

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `WebViewActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as WebViewActivity
        substitute.url = substitute.intent.getStringExtra("url")
        // The current mFrom is the default, so a missing "from" extra leaves it at 0.
        substitute.mFrom = substitute.intent.getIntExtra("from", substitute.mFrom)
        substitute.mTitleParam = substitute.intent.getStringExtra("title")
        substitute.mPageData = substitute.intent.getStringExtra("page_data")
        substitute.mBankCardNo = substitute.intent.getStringExtra("bank_card_no")
    }
}
