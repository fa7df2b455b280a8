/*
 * Shows a web page inside a WebView, given either as a URL or as raw HTML, and ends its payment
 * and card-binding flows with EventBus posts and by closing the activity. The routed extras
 * injected in onCreate decide the loading mode (mFrom) and the page source (url or mPageData). The
 * page controls the activity through AndroidInterface, which is exposed to JavaScript as
 * "valronia" and moves each call onto the main thread through handler. CustomWebViewClient sends
 * each navigation to the scheme handlers, the PayTask interceptor, or a reload that carries a
 * Referer header. The resume count and mInvokePayResultMethod survive recreation and decide
 * whether mode 1 reports completion when the user returns.
 */
package com.valronia.thirdplatform.web

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.support.annotation.Keep
import android.support.annotation.RequiresApi
import android.webkit.GeolocationPermissions
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alipay.sdk.app.H5PayCallback
import com.alipay.sdk.app.PayTask
import com.alipay.sdk.util.H5PayResultModel
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.device.CallUtils
import com.valronia.core.log.Logger
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.ApiUrls
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.bean.BindBankCardStatus
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.event.EventBindCompleted
import com.valronia.customer.api.event.EventCount
import com.valronia.customer.api.event.EventPayCompleted
import com.valronia.customer.api.event.EventResult
import com.valronia.customer.api.response.BaseResponse
import com.valronia.thirdplatform.OssApi
import com.valronia.thirdplatform.R

import java.net.URLEncoder

import org.greenrobot.eventbus.EventBus
import retrofit2.Call

@Route(path = "/web/web")
class WebViewActivity : BaseActivity() {

    /**
     * WebView runs these methods on its own background thread rather than the UI thread, so each
     * one posts its work to handler and checks isAlive() before it touches the activity.
     */
    @Keep
    inner class AndroidInterface {

        @JavascriptInterface
        fun openHome() {
            handler.post {
                if (isAlive()) {
                    Logger.info("WebViewActivity", "#########openHome")
                    AppContext.navigateToHome(this@WebViewActivity)
                    finish()
                }
            }
        }

        @JavascriptInterface
        fun onPayCompleted() {
            handler.post {
                Logger.info("WebViewActivity", "############onPayCompleted ---isAlive():${isAlive()},mInvokePayResultMethod:${mInvokePayResultMethod}, mFrom:${mFrom},mResumed:${mResumed}")

                // The flag is set before the isAlive check and before the mode test, so a mode 1
                // page that is not in front can still have completion reported later by onResume.
                mInvokePayResultMethod = true
                if (isAlive()) {
                    Logger.info("WebViewActivity", "#########onPayCompleted")
                    // Mode 2 finishes at once. Mode 1 finishes only while resumed, because
                    // otherwise the second onResume does it. Other modes only record the flag.
                    if (mFrom == 2) {
                        EventBus.getDefault().post(EventPayCompleted())
                        finish()
                    } else if (mFrom == 1 && mResumed) {
                        EventBus.getDefault().post(EventPayCompleted())
                        finish()
                    }
                }
            }
        }

        @JavascriptInterface
        fun onBindCompleted() {
            handler.post {
                if (isAlive()) {
                    Logger.info("WebViewActivity", "#########onBindCompleted")
                    // The page's own signal is not trusted here; the server's card status decides
                    // which event is posted.
                    bindBankCard()
                }
            }
        }

        @JavascriptInterface
        fun close() {
            handler.post {
                if (isAlive()) {
                    Logger.info("WebViewActivity", "#########close")
                    finish()
                }
            }
        }

        @JavascriptInterface
        fun back() {
            handler.post {
                if (isAlive()) {
                    Logger.info("WebViewActivity", "#########back")
                    // Only moves back within the WebView history and does nothing on the first
                    // page, unlike close().
                    val webView = findViewById<WebView>(R.id.web_view)
                    webView?.let {
                        if (webView.canGoBack()) {
                            webView.goBack()
                        }
                    }
                }
            }
        }
    }

    /**
     * Becomes true once the page calls onPayCompleted. onResume and sendPayResultIfNeeded read it,
     * and it is saved across recreation.
     */
    var mInvokePayResultMethod = false

    @JvmField
    @Autowired(name = "url")
    var url: String? = null

    /**
     * Chooses behaviour throughout the class: 1 and 2 change URL loading and pay reporting, while
     * 3 and 4 with a card number route back navigation through bindBankCard.
     */
    @JvmField
    @Autowired(name = "from")
    var mFrom: Int = 0

    @JvmField
    @Autowired(name = "title")
    var mTitleParam: String? = null

    @JvmField
    @Autowired(name = "page_data")
    var mPageData: String? = null

    @JvmField
    @Autowired(name = "bank_card_no")
    var mBankCardNo: String? = null

    /**
     * True from onResume until onPause; onPayCompleted uses it to let mode 1 finish only while the
     * activity is in front.
     */
    var mResumed = false
        private set
    /**
     * Counts onResume calls over the whole task, including after recreation, because it is
     * restored from the saved state. Mode 1 acts only on the second call.
     */
    private var mResumeCount = 0
    /**
     * Holds the pending status request from bindBankCard so that onDestroy can cancel it.
     */
    private var mBindCall: Call<BaseResponse<BindBankCardStatus>>? = null

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview_activity)

        // Restored before inject, so a recreated activity keeps its pay flag and resume count
        // while its extras are read again from the intent.
        savedInstanceState?.let {
            mInvokePayResultMethod = it.getBoolean("key_invoke_pay_result_method")
            mResumeCount = it.getInt("key_resume_count")
        }

        // Must run before any read of url, mFrom, mPageData or mBankCardNo below; until then they
        // keep their declared defaults.
        ARouter.getInstance().inject(this)
        // With neither a URL nor HTML there is nothing to show, so the activity closes before any
        // view is wired.
        if (url == null && mPageData == null) {
            finish()
            return
        }

        // Matches onBackPressed except that it skips WebView history: in modes 3 and 4 with a card
        // it checks binding, and otherwise it reports the pay outcome and closes.
        findViewById<TopView>(R.id.top_view_web).setLeftImageClickListener {
            if ((mFrom == 4 || mFrom == 3) && mBankCardNo != null) {
                bindBankCard()
            } else {
                sendPayResultIfNeeded()
                finish()
            }
        }

        findViewById<TopView>(R.id.top_view_web).setTitle(mTitleParam ?: "")

        Logger.info("WebViewActivity", "mUrl is :${url}")

        findViewById<WebView>(R.id.web_view).apply {
            isHorizontalScrollBarEnabled = false
            isVerticalScrollBarEnabled = false
            webViewClient = CustomWebViewClient()
            webChromeClient = CustomWebChromeClient()
            settings.apply {
                cacheMode = WebSettings.LOAD_NO_CACHE
                javaScriptEnabled = true
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                }
                allowFileAccess = true
                setAllowFileAccessFromFileURLs(false)
                allowUniversalAccessFromFileURLs = false
                // This switch is process-wide rather than per view, and it is turned on only in
                // debug builds.
                if (debugEnabled) {
                    WebView.setWebContentsDebuggingEnabled(true)
                }
                setSupportZoom(false)
                setBuiltInZoomControls(false)
                useWideViewPort = true
                layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
                textZoom = 100
                setAppCacheEnabled(false)
                setLoadWithOverviewMode(true)
                domStorageEnabled = true

                javaScriptCanOpenWindowsAutomatically = true
                setGeolocationEnabled(true)
                // The encoding is set only for inline HTML, to match the charset passed to
                // loadDataWithBaseURL below.
                mPageData?.let {
                    defaultTextEncodingName = "UTF-8"
                }
            }
        }
        // Page scripts call these methods as valronia.openHome(), valronia.close() and so on.
        findViewById<WebView>(R.id.web_view).addJavascriptInterface(AndroidInterface(), "valronia")

        // mPageData wins when both are set. An empty url loads nothing and leaves the view blank.
        if (mPageData == null) url?.let {
            if (it.isNotEmpty()) {
                if (mFrom == 1) {
                    val extraHeaders = HashMap<String, String>()
                    extraHeaders["Referer"] = "http://m.rental.example"
                    // Joins with "&", so the incoming URL must already have a query; for example,
                    // "...?id=1" becomes "...?id=1&redirect_url=" followed by the URL-encoded H5
                    // address.
                    val newUrl = it + "&redirect_url=" + URLEncoder.encode(ApiUrls.getH5Url(), "UTF-8")
                    findViewById<WebView>(R.id.web_view).loadUrl(newUrl, extraHeaders)
                } else {
                    findViewById<WebView>(R.id.web_view).loadUrl(it)
                }
            }
        } else {
            // A null base URL gives the inline HTML no origin from which to resolve relative
            // links.
            findViewById<WebView>(R.id.web_view).loadDataWithBaseURL(null, mPageData, "text/html", "UTF-8", null)
        }
    }

    /**
     * Both values are saved so the two-step resume check in onResume still works if the system
     * recreates the activity while another app is in front.
     */
    override fun onSaveInstanceState(outState: Bundle?) {
        outState?.putBoolean("key_invoke_pay_result_method", mInvokePayResultMethod)
        outState?.putInt("key_resume_count", mResumeCount)
        super.onSaveInstanceState(outState)
    }


    override fun onResume() {
        super.onResume()
        Logger.info("WebViewActivity", "############onResume")
        mResumed = true
        mResumeCount += 1

        // In mode 1 the first resume is the initial display, and the second is the first return
        // after leaving. On that return it reports completion if the page signalled it, then
        // closes in either case. The third and later resumes do nothing here.
        if (mFrom == 1 && mResumeCount == 2) {
            if (mInvokePayResultMethod) {
                Logger.info("WebViewActivity", "############onResume --- -- send pay event")
                EventBus.getDefault().post(EventPayCompleted())
            }
            finish()
        }
    }

    override fun onPause() {
        mResumed = false
        super.onPause()
    }

    override fun onBackPressed() {
        // Order matters: page history comes first, then the card-binding check, and only then the
        // pay report and close.
        if (findViewById<WebView>(R.id.web_view).canGoBack()) {
            findViewById<WebView>(R.id.web_view).goBack()
        } else if ((mFrom == 4 || mFrom == 3) && mBankCardNo != null) {
            bindBankCard()
        } else {
            sendPayResultIfNeeded()
            super.onBackPressed()
        }
    }

    /**
     * Posts the outcome when the user leaves. In modes 1 and 2, with the flag set, it posts
     * EventResult "-1". Without the flag, mode 2 posts EventResult "6001" and mode 1 posts
     * EventCount 1. Other modes post nothing.
     */
    private fun sendPayResultIfNeeded() {
        if (mInvokePayResultMethod) {
            if (mFrom == 2) {
                Logger.info("WebViewActivity", "############sendPayResultEventIfNeed ---alipay event sended-- ")
                EventBus.getDefault().post(EventResult.factory.create("-1"))
            } else if (mFrom == 1) {
                Logger.info("WebViewActivity", "############sendPayResultEventIfNeed ---wechat event sended-- ")

                EventBus.getDefault().post(EventResult.factory.create("-1"))
            }
        } else {
            if (mFrom == 2) {
                Logger.info("WebViewActivity", "############sendPayResultEventIfNeed ---alipay cancel-- ")

                EventBus.getDefault().post(EventResult.factory.create("6001"))
            } else if (mFrom == 1) {
                Logger.info("WebViewActivity", "############sendPayResultEventIfNeed ---wechat cancel-- ")

                EventBus.getDefault().post(EventCount.factory.create(1))
            }
        }
    }

    /**
     * Returns PayTask's answer on whether it took over the URL. When it does, the callback posts
     * the result code, or "-1" when no model arrives, and closes the activity.
     */
    private fun handlePayUrl(url: String?): Boolean {
        if (url == null) {
            return false
        }

        val payTask = PayTask(this)
        return payTask.payInterceptorWithUrl(url, true, object : H5PayCallback {
            override fun onPayResult(result: H5PayResultModel?) {
                Logger.info("janedoe", "onPayResult#################:$result")
                if (result == null) {
                    EventBus.getDefault().post(EventResult.factory.create(result = "-1"))
                } else {
                    EventBus.getDefault().post(EventResult.factory.create(result = result.resultCode))
                }
                finish()
            }
        })
    }

    private fun handleSchemeUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) {
            return false
        }
        return when {
            url?.startsWith("tel:") == true -> {
                CallUtils.dial(this, url!!)
                true
            }
            url?.startsWith("market:") == true -> {
                CallUtils.openMarket(this, url!!)
                true
            }
            url?.startsWith("weixin://") == true -> {
                if (!CallUtils.openApp(this, url!!)) {
                    Toaster.showShortRes(R.string.text_not_install_wechat)
                    finish()
                }
                true
            }
            url?.startsWith("alipay:") == true || url?.startsWith("alipays:") == true -> {
                CallUtils.openApp(this, url!!)
                true
            }
            else -> false
        }
    }

    /**
     * Both shouldOverrideUrlLoading overloads apply the same routing; the request-based one runs
     * on Lollipop and later, and the String one runs on older platforms.
     */
    private inner class CustomWebViewClient : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            if (WebViewActivity.debugEnabled) {
                Logger.info("WebViewActivity", "WebViewActivity#CustomWebViewClient#shouldOverrideUrlLoading#url:$url")
            }

            // Every navigation returns true, so the page's own load is cancelled and reissued
            // through loadUrl. This lets mode 1 add its Referer header to each hop and lets mode 2
            // offer the URL to PayTask first.
            if (!handleSchemeUrl(url)) {
                if (mFrom == 1) {
                    val header = HashMap<String, String>()
                    header["Referer"] = "http://m.rental.example"
                    view?.loadUrl(url, header)
                } else if (mFrom == 2) {
                    if (!handlePayUrl(url)) {
                        view?.loadUrl(url)
                    }
                } else {
                    view?.loadUrl(url)
                }
            }
            return true
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            if (WebViewActivity.debugEnabled) {
                Logger.info("WebViewActivity", "WebViewActivity#CustomWebViewClient#shouldOverrideUrlLoading#-WebResourceRequest,url:${request?.url}")
            }

            // A null request gives a null URL; handleSchemeUrl then returns false, and the URL
            // falls through to loadUrl.
            val url = request?.url?.toString()
            if (!handleSchemeUrl(url)) {
                if (mFrom == 1) {
                    val header = HashMap<String, String>()
                    header["Referer"] = "http://m.rental.example"
                    view?.loadUrl(url, header)
                } else if (mFrom == 2) {
                    if (!handlePayUrl(url)) {
                        view?.loadUrl(url)
                    }
                } else {
                    view?.loadUrl(url)
                }
            }
            return true
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (WebViewActivity.debugEnabled) {
                Logger.info("WebViewActivity", "WebViewActivity#CustomWebViewClient#onPageStarted#url:$url")
            }
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            if (WebViewActivity.debugEnabled) {
                Logger.info("WebViewActivity", "WebViewActivity#CustomWebViewClient#onPageFinished#url:$url")
            }
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            if (WebViewActivity.debugEnabled) {
                Logger.info("WebViewActivity", "WebViewActivity#CustomWebViewClient#onReceivedError#error:$error")
            }
        }

        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            // Pages with invalid certificates are not loaded
            handler?.cancel()
        }
    }

    /**
     * The title and progress overrides only call super; the top bar keeps the title from the
     * extra.
     */
    inner class CustomWebChromeClient : WebChromeClient() {

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback?) {
            callback?.invoke(origin, true, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }
    }

    /**
     * Cancelling stops the bind response from arriving after destruction; the callbacks also check
     * isAlive() on their own.
     */
    override fun onDestroy() {
        mBindCall?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
        }
        // Cleared so that a later check treats no request as pending.
        mBindCall = null

        super.onDestroy()
    }

    /**
     * Asks the server for the card's binding status and closes on any answer that arrives while
     * the activity is alive, except an error the base callback reports as handled. With no card
     * number it closes at once.
     */
    private fun bindBankCard() {
        val bankCardNo = mBankCardNo
        if (bankCardNo == null) {
            finish()
        } else {
            // The wait dialog stays up until onData or onResult dismisses it.
            showWaitDialog(true)
            mBindCall = ApiServiceFactory.create(OssApi::class.java).getBankCardStatus(bankCardNo)
            mBindCall?.enqueue(object : BaseApiCallback<BindBankCardStatus>(true, true) {
                override fun onData(data: BindBankCardStatus?) {
                    if (isAlive()) {
                        dismissWaitDialog()

                        if (data == null) {
                            finish()
                        } else if (data.isBindSuccessOrInProgress) {
                            // Mode 4 reports a credit card, and every other mode that reaches this
                            // point (normally 3) reports a bank card.
                            val code: Int = if (mFrom == 4) {
                                EventBindCompleted.TYPE_CREDIT_CARD
                            } else {
                                EventBindCompleted.TYPE_BANK_CARD
                            }
                            EventBus.getDefault().post(EventBindCompleted(code))
                            finish()
                        } else {
                            // The bind is neither successful nor in progress, so the server's last
                            // message is shown if one exists before closing.
                            lastMessage?.let {
                                Toaster.showShort(it)
                            }
                            finish()
                        }
                    }
                }

                // When handled is false, the base callback left the error unresolved, so the
                // activity closes; when true, it stays open.
                override fun onResult(errCode: Int?, err: Throwable?, handled: Boolean) {
                    if (isAlive()) {
                        dismissWaitDialog()
                        if (!handled) {
                            finish()
                        }

                    }
                }
            })
        }
    }

    companion object{
        /**
         * Read once when the class loads; later changes to the debug state are not picked up.
         */
        val debugEnabled = AppContext.isDebug()
    }
}
