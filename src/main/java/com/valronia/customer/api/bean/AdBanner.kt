/*
 * Holds one ad item's picture and jump settings and turns a tap into an ARouter navigation.
 * executeAdBannerAction acts only when jumpType is 1 or 2, then picks a route by jumpPage. The web
 * page opens only with a non-empty infoUrl. The wallet, order list, violation and coupon routes
 * first go through checkNeedAndJumpLogin, which opens the login route instead when the user is not
 * logged in. Page codes with no branch, such as home page, package rent, shop search, airport and
 * violation detail, do nothing there; the isJump properties let callers detect three of them, but
 * only when jumpType is 2.
 */
package com.valronia.customer.api.bean

import android.content.Context
import android.support.annotation.Keep
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.banner.IBannerProtocol
import com.valronia.customer.api.UserManager

/**
 * 广告类Bean
 */
@Keep
class AdBanner : IBannerProtocol {

    /**
     * 广告图片地址
     */
    var pictureUrl: String? = null

    /**
     * 城市ID
     */
    var cityId: String? = null

    var sort: Int = 0

    /**
     * 跳转类型：1 web 2 应用内页面
     */
    var jumpType = -1

    /**
     * 跳转页面
     */
    var jumpPage = -1

    /**
     * 标题
     */
    var infoName: String? = null

    /**
     * Passed as the "url" extra to the web route, with infoName as the title; null or empty means
     * the web branch navigates nowhere.
     */
    var infoUrl: String? = null

    /**
     * Supplies the banner image to IBannerProtocol and is null until pictureUrl is set.
     */
    override fun getBannerImageUrl(): String? = pictureUrl

    fun executeAdBannerAction(context: Context){
        // Types 1 and 2 share one branch, so the same jumpPage gives the same route for either;
        // the default -1 or any other type does nothing. Example: jumpType 1, jumpPage 1003,
        // logged in, opens /finance/mywallet.
        when (jumpType) {
            1, 2 -> {
                when (jumpPage) {
                    PAGE_TYPE_WEB -> {
                        if (infoUrl != null && infoUrl!!.isNotEmpty()) {
                            ARouter.getInstance()
                                    .build("/web/web")
                                    .withString("url", infoUrl)
                                    .withString("title", infoName)
                                    .navigation()
                        }
                    }
                    PAGE_TYPE_WALLET -> {
                        // On true the login page has already been opened, so the method returns
                        // without also opening the wallet.
                        if (checkNeedAndJumpLogin()) {
                            return
                        }
                        ARouter.getInstance()
                                .build("/finance/mywallet")
                                .navigation()
                    }
                    // Codes 1007 and 1008 both lead to the same order list route.
                    PAGE_TYPE_SELF_DRIVER, PAGE_TYPE_ORDER_LIST -> {
                        if (checkNeedAndJumpLogin()) {
                            return
                        }
                        ARouter.getInstance()
                                .build("/order/list")
                                .navigation()
                    }
                    PAGE_TYPE_VIOLATION -> {
                        if (checkNeedAndJumpLogin()) {
                            return
                        }
                        ARouter.getInstance()
                                .build("/user/violation/list")
                                .navigation()
                    }
                    PAGE_TYPE_COUPON_LIST -> {
                        if (checkNeedAndJumpLogin()) {
                            return
                        }
                        ARouter.getInstance()
                                .build("/finance/coupon")
                                .navigation()
                    }
                }
            }
        }
    }

    /**
     * 检查是否已经登录并跳转登录页
     * @return true表示没有登录，已经跳转 false表示已经登录
     */
    private fun checkNeedAndJumpLogin(): Boolean {
        // The user is read on every call, so the check follows the login state at the moment of
        // the tap.
        val userManager = UserManager.getInstance()
        val user = userManager.user
        if (!user.isAlreadyLogin) {
            ARouter.getInstance().build("/user/login").navigation()
            return true
        }
        return false
    }

    //是否是跳转 搜 索 门 店
    val isJumpShopSearch: Boolean
        get() = jumpType == JUMP_TYPE_APP && PAGE_TYPE_SHOP_SEARCH == jumpPage

    //是否是跳转 套 餐 租 车
    val isJumpPacketRent: Boolean
        get() = jumpType == JUMP_TYPE_APP && PAGE_TYPE_PACKAGE_RENT == jumpPage

    //是否是跳转机场租车
    val isJumpAirPort: Boolean
        get() = jumpType == JUMP_TYPE_APP && PAGE_TYPE_AIRPORT == jumpPage

    companion object {

        //开 屏 广 告
        const val TYPE_SPLASH = 10001

        //首页Banner
        const val TYPE_HOME_BANNER = 10002

        //首页导航
        const val TYPE_HOME_TOP_NAVIGATION = 10003

        const val JUMP_TYPE_WEB = 1

        const val JUMP_TYPE_APP = 2

        /**
         * 首页
         */
        const val PAGE_TYPE_HOME_PAGE = 1001

        /**
         * 任意h5页
         */
        const val PAGE_TYPE_WEB = 1002

        /**
         * 我的电子钱包
         */
        const val PAGE_TYPE_WALLET = 1003

        /**
         * 套餐租车
         */
        const val PAGE_TYPE_PACKAGE_RENT = 1004

        /**
         * 搜索门店
         */
        const val PAGE_TYPE_SHOP_SEARCH = 1005

        /**
         * 机场租车
         */
        const val PAGE_TYPE_AIRPORT = 1006

        /**
         * 自驾助手
         */
        const val PAGE_TYPE_SELF_DRIVER = 1007

        /**
         * 订单list
         */
        const val PAGE_TYPE_ORDER_LIST = 1008

        /**
         * 违章查询
         */
        const val PAGE_TYPE_VIOLATION = 1009

        /**
         * 违章查询详情
         */
        const val PAGE_TYPE_VIOLATION_DETAIL = 1010

        /**
         * 优惠券
         */
        const val PAGE_TYPE_COUPON_LIST = 1011
    }

}
