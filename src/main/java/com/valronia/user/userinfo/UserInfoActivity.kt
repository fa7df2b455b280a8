/*
 * Profile screen that loads the user's info through UserInfoPresenter, fills its rows from the
 * result and sends each row to its edit or verification page. Loading starts in initView behind a
 * wait dialog that showUserInfo or onLoadFailed closes. The activity stays registered on the
 * default EventBus from initView to onDestroy. Email, contact and phone events rewrite their text
 * views directly, while recognition and license events reload the whole record. showUserInfo also
 * sets the userInfo, licenseVerified and idVerified fields that the license and verification rows
 * read to choose a target page.
 */
package com.valronia.user.userinfo

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.valronia.base.page.MvpActivity
import com.valronia.core.bean.event.EventContact
import com.valronia.core.bean.event.EventEmail
import com.valronia.core.bean.event.EventLicense
import com.valronia.core.bean.event.EventPhone
import com.valronia.core.bean.event.EventRecognition
import com.valronia.core.toast.Toaster
import com.valronia.core.widget.TopView
import com.valronia.customer.api.bean.UserInfo
import com.valronia.user.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/user/userinfo")
class UserInfoActivity : MvpActivity<UserInfoPresenter>(), View.OnClickListener, UserInfoView {
    private var context: Context? = null

    /**
     * Last record passed to showUserInfo; null before the first load, and it can stay null when
     * the response carried no data.
     */
    private var userInfo: UserInfo? = null
    /**
     * Both flags stay false until showUserInfo runs, so before the first load the rows act as
     * unverified.
     */
    private var licenseVerified = false
    private var idVerified = false

    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.user_activity_user_info)

        context = this

        // Paired with the unregister in onDestroy; registering before the load means events that
        // arrive during it are already handled.
        EventBus.getDefault().register(this)

        initView()

        initListeners()

        // The wait dialog is hidden by showUserInfo or onLoadFailed.
        showWaitDialog(true)
        presenter.loadUserInfo()
    }

    /**
     * This no-argument overload is separate from the initView override above, which calls it.
     */
    private fun initView() {
        val top: TopView = findViewById(R.id.top_user_info_view)
        top.setLeftImageClickListener { finish() }

        val avatar: ImageView = findViewById(R.id.iv_avatar)
        avatar.setOnClickListener(this)
    }

    private fun initListeners() {
        val userInfo: TopView = findViewById(R.id.top_user_info_view)
        userInfo.setOnClickListener(this)

        val email: LinearLayout = findViewById(R.id.ll_email)
        email.setOnClickListener(this)

        val contact: LinearLayout = findViewById(R.id.ll_contact)
        contact.setOnClickListener(this)

        val phone: LinearLayout = findViewById(R.id.ll_phone)
        phone.setOnClickListener(this)

        val license: LinearLayout = findViewById(R.id.ll_license)
        license.setOnClickListener(this)

        val idVerified: LinearLayout = findViewById(R.id.ll_user_verified)
        idVerified.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        v ?: return
        when (v.id) {
            // Avatar taps are consumed with no action.
            R.id.iv_avatar -> return
            R.id.ll_email -> {
                val email: TextView? = findViewById(R.id.tv_user_email)
                // Passes the text now shown, trimmed, so the edit page starts from the displayed
                // value; the EventEmail handler writes the edited value back.
                ARouter.getInstance().build("/user/modify/email")
                        .withString("email", email?.text.toString().trim())
                        .navigation()

            }
            R.id.ll_contact -> {
                val contact: TextView? = findViewById(R.id.tv_user_contact)
                ARouter.getInstance().build("/user/modify/contact")
                        .withString("contact", contact?.text.toString().trim())
                        .navigation()
            }
            R.id.ll_phone -> {
                val phone: TextView? = findViewById(R.id.tv_user_contact_phone)
                ARouter.getInstance().build("/user/modify/phone")
                        .withString("phone", phone?.text.toString().trim())
                        .navigation()
            }
            R.id.ll_license -> {
                // A license page opens only after ID verification. An unverified ID shows a toast;
                // a verified ID with no verified license goes to /order/license, and otherwise to
                // /order/license/info.
                if (userInfo?.isIdVerified() == true) {
                    if (!licenseVerified) {
                        ARouter.getInstance().build("/order/license").navigation()
                    } else {
                        ARouter.getInstance().build("/order/license/info").navigation()
                    }
                } else {
                    Toaster.showLongRes(R.string.user_info_id_verify_first)
                }
            }
            R.id.ll_user_verified -> {
                // Uses the flag from the last load, so after a recognition event the target
                // changes only once the reload finishes.
                if (idVerified) {
                    ARouter.getInstance().build("/user/verified/success/info").navigation()
                } else {
                    ARouter.getInstance().build("/user/verified/upload").navigation()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventEmail) {
        val email: TextView? = findViewById(R.id.tv_user_email)
        // Only the label changes; userInfo and the flags keep the old record until the next load.
        email?.text = (event.email)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventContact) {
        val contact: TextView? = findViewById(R.id.tv_user_contact)
        contact?.text = (event.contact)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventPhone) {
        val contactPhone: TextView? = findViewById(R.id.tv_user_contact_phone)
        contactPhone?.text = (event.phone)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventRecognition) {
        // Unlike the text events, these reload the whole record, which also refreshes idVerified
        // and licenseVerified.
        showWaitDialog(true)
        presenter.loadUserInfo()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventLicense) {
        showWaitDialog(true)
        presenter.loadUserInfo()
    }

    override fun onDestroy() {
        // Ends the EventBus registration made in initView.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun showUserInfo(userInfo: UserInfo?) {
        // The binder gets the same possibly-null record first; the assignments below then set the
        // listed views directly.
        UserInfoView.UserInfoBinder.bindUserInfo(this, userInfo)

        this.userInfo = userInfo
        dismissWaitDialog()
        // A null record or icon gives Glide a null model, and with no fallback or error drawable
        // set it shows the placeholder, cropped to a circle like a loaded icon.
        Glide.with(this)
                .load(userInfo?.userIcon)
                .apply(RequestOptions.placeholderOf(R.drawable.user_avatar))
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(findViewById(R.id.iv_avatar) as ImageView)

        val phone: TextView? = findViewById(R.id.tv_user_phone)
        phone?.text = (userInfo?.phone)

        val email: TextView? = findViewById(R.id.tv_user_email)
        email?.text = (userInfo?.email)

        val verified: TextView? = findViewById(R.id.tv_user_verified_status)
        verified?.text = (userInfo?.idVerify)

        val license: TextView? = findViewById(R.id.tv_user_license_status)
        license?.text = (userInfo?.licenseVerify)

        val contact: TextView? = findViewById(R.id.tv_user_contact)
        contact?.text = (userInfo?.contactName)

        val contactPhone: TextView? = findViewById(R.id.tv_user_contact_phone)
        contactPhone?.text = (userInfo?.contactPhone)

        // Comparing with true turns a null record into false, so a null userInfo leaves both flags
        // false.
        licenseVerified = userInfo?.isLicenseVerified() == true
        idVerified = userInfo?.isIdVerified() == true
    }

    override fun onLoadFailed() {
        // Views and fields from any earlier load stay as they were.
        dismissWaitDialog()
    }

    companion object
}
