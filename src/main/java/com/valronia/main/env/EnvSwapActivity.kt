/*
 * Debug screen for switching the API base URL. A radio group picks one of three preset
 * environments or a custom entry, and the commit button applies the chosen preset or the typed
 * URL. The radio listener and the commit handler share the selection through baseUrl, where null
 * means the typed text is used. After the URL is set, the stored user is cleared and the app
 * returns home.
 */
package com.valronia.main.env

import android.os.Bundle
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import com.example.rentalcarapp.R
import com.valronia.activity.BaseActivity
import com.valronia.core.AppContext
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.ApiUrls
import com.valronia.customer.api.UserManager

class EnvSwapActivity : BaseActivity() {

    /**
     * Null until a preset is checked and again after choosing custom; the commit handler then
     * validates the text field instead.
     */
    private var baseUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_env_swap)
        findViewById<TopView>(R.id.top_view_env_swap).apply {
            setLeftImageClickListener {
                finish()
            }
        }
        findViewById<RadioGroup>(R.id.rg_env_swap).apply {
            setOnCheckedChangeListener { group, checkedId ->

                when(checkedId) {
                    R.id.rb_dev -> {
                        //开发环境
                        baseUrl = "https://dev-renter-mobile.example/renter-mobile-web/"
                    }
                    R.id.rb_test -> {
                        //测试环境
                        baseUrl = "https://test-renter-mobile.example/renter-mobile-web/"
                    }
                    R.id.rb_online -> {
                        //线上环境
                        baseUrl = "https://prd-renter-mobile.example/renter-mobile-web/"
                    }
                    // Choosing custom clears any preset so commit reads the text field.
                    R.id.rb_custom -> baseUrl = null
                }

            }
        }

        findViewById<TextView>(R.id.tv_env_swap_commit).setOnClickListener {
            val url = baseUrl
            val etContent = findViewById<EditText>(R.id.et_env_swap).text.toString().trim()
            // With neither a preset nor typed text, a toast is shown and nothing changes.
            if (url == null && etContent.isEmpty()) {
                Toaster.showShort("请输入Url或选择环境")
                return@setOnClickListener
            }
            if (url == null) {
                if (!etContent.startsWith("https://") || !etContent.endsWith("/") || etContent.length < 10) {
                    Toaster.showShort("请输入Url，并以https://开头，以/结尾")
                    return@setOnClickListener
                }
                ApiUrls.setDebugUrl(etContent)
            } else {
                ApiUrls.setDebugUrl(url)
            }

            // Clears the stored user after the URL change, then navigates home with action code 5
            // and closes this screen.
            UserManager.getInstance().clearUser()
            AppContext.navigateToHome(this@EnvSwapActivity, 5)
            finish()
        }
    }

}
