/*
 * Drives the home drawer's header and menu entries for HomeActivity. setup finds the views, makes
 * this object the click listener for the avatar, the phone text and seven menu entries, paints the
 * current login state and then registers with EventBus. Login-state events and refreshLoginState
 * repaint the header through bindLoggedInUser or showLoggedOut, which both read from UserManager.
 * onClick turns each click into an ARouter route and sends logged-out users to the login page
 * instead. setup should run once, and unregister must be called later to undo its EventBus
 * registration.
 */
package com.valronia.main.home

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.example.rentalcarapp.R
import com.valronia.core.AppContext
import com.valronia.core.bean.event.EventLoginStateChange
import com.valronia.core.glide.GlideLoader
import com.valronia.core.ui.LayoutWidthHelper
import com.valronia.core.ui.PhoneFormatter
import com.valronia.customer.api.UserManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The constructor is private, so instances come only from create; the activity reference is kept
 * for view lookups, Glide and isAlive checks.
 */
internal class HomeDrawerHeader private constructor(private val activity: HomeActivity) : View.OnClickListener {

    /**
     * The view fields are nullable because findViewById returns null when the layout lacks the id;
     * every later use goes through ?. so a missing view is skipped.
     */
    private var avatar: ImageView? = null
    private var avatarCornerMarker: ImageView? = null
    private var phoneText: TextView? = null
    private var memberLevelMessage: TextView? = null
    private var memberLevelIcon: ImageView? = null

    fun setup(savedInstanceState: Bundle?) {
        val drawerLayout = activity.findViewById<View>(R.id.ll_drawer)
        // Sizes the drawer from the screen width with the ratio 0.64, through LayoutWidthHelper.
        LayoutWidthHelper.applyScreenWidthRatio(activity, drawerLayout, 0.64f)

        // The avatar and the phone text share one branch in onClick: login page when logged out,
        // user info when logged in.
        avatar = activity.findViewById<ImageView>(R.id.iv_avatar)?.apply {
            setOnClickListener(this@HomeDrawerHeader)
        }
        avatarCornerMarker = activity.findViewById(R.id.iv_avatar_corner_marker)
        phoneText = activity.findViewById<TextView>(R.id.tv_phone)?.apply {
            setOnClickListener(this@HomeDrawerHeader)
        }
        memberLevelMessage = activity.findViewById(R.id.tv_member_level_msg)
        memberLevelIcon = activity.findViewById(R.id.iv_member_level_icon)

        // The seven menu entries share this listener, and onClick tells them apart by view id.
        activity.findViewById<View>(R.id.icv_my_wallet)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.icv_my_order)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.icv_invoice_manager)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.icv_additional_cost)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.icv_violation_regulations)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.icv_settings)?.setOnClickListener(this)
        activity.findViewById<View>(R.id.main_home_help_center)?.setOnClickListener(this)

        // The first paint uses the same login check as refreshLoginState.
        val userManager = UserManager.getInstance()
        val user = userManager.getUser()
        if (user.isAlreadyLogin()) {
            bindLoggedInUser()
        } else {
            showLoggedOut()
        }

        // Registration comes after the views are bound, so an event can't arrive before they
        // exist. Until unregister runs, EventBus holds a reference to this object and through it
        // to the activity.
        EventBus.getDefault().register(this)
    }

    /**
     * MAIN thread mode delivers the event on the UI thread, where the views may be changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: EventLoginStateChange) {
        // Events are dropped while isAlive returns false. Event types other than the three checked
        // here leave the header unchanged.
        if (activity.isAlive()) {
            // Login shows the logged-in user; token-invalid and logout show the logged-out state
            if (event.eventType == EventLoginStateChange.TYPE_LOGIN) {
                bindLoggedInUser()
            } else if (event.eventType == EventLoginStateChange.TYPE_TOKEN_INVALID ||
                event.eventType == EventLoginStateChange.TYPE_LOGOUT) {
                showLoggedOut()
            }
        }
    }

    /**
     * Repaints from the current UserManager state, for a caller that can't rely on a login event
     * having been delivered.
     */
    fun refreshLoginState() {
        val userManager = UserManager.getInstance()
        val user = userManager.getUser()
        if (user.isAlreadyLogin()) {
            bindLoggedInUser()
        } else {
            showLoggedOut()
        }
    }

    /**
     * Undoes the registration made at the end of setup.
     */
    fun unregister() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * The user is read again from UserManager; the triggering event carries no user data.
     */
    private fun bindLoggedInUser() {
        val userManager = UserManager.getInstance()
        val user = userManager.getUser()

        // The avatar loads only when the user icon is non-null; otherwise it keeps whatever image
        // it already shows, such as the default set by showLoggedOut.
        avatar?.let { avatarView ->
            user.getUserIcon()?.let {
                GlideLoader.load(activity, it, R.drawable.user_avatar, avatarView)
            }
        }

        // The name shows only when the user is ID-verified and the name is non-empty. A verified
        // user with an empty name gets the formatted phone number instead.
        phoneText?.text = if (user.isIdVerified && !TextUtils.isEmpty(user.name)) {
            user.name
        } else {
            PhoneFormatter.format(user.phone)
        }

        // The message view is made visible even when the rank is empty; it then just shows empty
        // text.
        memberLevelMessage?.visibility = View.VISIBLE
        // A null rank is treated like an empty one.
        val title = user.rank ?: ""
        if (title.isEmpty()) {
            memberLevelMessage?.text = ""
        } else {
            // The rank title is the single argument for the format string.
            val levelDesFormat = AppContext.getString(R.string.main_user_rank_format)
            memberLevelMessage?.text = String.format(levelDesFormat, title)
        }

        // INVISIBLE hides the marker but keeps its layout space.
        avatarCornerMarker?.visibility = if (user.isIdVerified) View.VISIBLE else View.INVISIBLE

        memberLevelIcon?.let { icon ->
            icon.visibility = View.VISIBLE
            // Whatever rankUrl holds is passed straight to Glide and fitted centered into the
            // icon.
            Glide.with(activity).load(user.rankUrl).apply(RequestOptions().fitCenter()).into(icon)
        }
    }

    /**
     * Undoes what bindLoggedInUser sets: default avatar and not-logged-in text, marker INVISIBLE,
     * and both member level views GONE so they take no space.
     */
    private fun showLoggedOut() {
        phoneText?.setText(R.string.main_home_not_login)
        avatar?.setImageResource(R.drawable.user_avatar)
        avatarCornerMarker?.visibility = View.INVISIBLE
        // Clears the rank image, so it isn't left on the icon view while the view is gone.
        memberLevelIcon?.setImageDrawable(null)
        memberLevelMessage?.visibility = View.GONE
        memberLevelIcon?.visibility = View.GONE
    }

    /**
     * A null view is ignored.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }

        val id = v.id
        // The login state is read at click time, not taken from the last paint.
        val userManager = UserManager.getInstance()
        val user = userManager.getUser()

        // Each branch follows one rule: a logged-out user goes to /user/login, a logged-in one to
        // the branch's route. Ids not listed do nothing.
        when (id) {
            R.id.iv_avatar, R.id.tv_phone -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/userinfo").navigation()
                }
            }
            R.id.icv_my_wallet -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/finance/mywallet").navigation()
                }
            }
            R.id.icv_my_order -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/order/list").navigation()
                }
            }
            R.id.icv_invoice_manager -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/finance/invoice/list/travels").navigation()
                }
            }
            R.id.icv_additional_cost -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/order/additional/fee/list").navigation()
                }
            }
            R.id.icv_violation_regulations -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/violation/list").navigation()
                }
            }
            R.id.icv_settings -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/settings").navigation()
                }
            }
            R.id.main_home_help_center -> {
                if (!user.isAlreadyLogin()) {
                    ARouter.getInstance().build("/user/login").navigation()
                } else {
                    ARouter.getInstance().build("/user/help").navigation()
                }
            }
        }
    }

    companion object {
        /**
         * The only way to build an instance, since the constructor is private.
         */
        fun create(activity: HomeActivity): HomeDrawerHeader {
            return HomeDrawerHeader(activity)
        }
    }
}
