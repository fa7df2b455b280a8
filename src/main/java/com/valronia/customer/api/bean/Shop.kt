/*
 * Holds one store or pickup point, serializable so it can travel in an Intent extra, and able to
 * show as a banner item through its image URL. The companion groups action codes by the screen
 * that started a store selection: 1x for home, 2x for car choice, 3x for package.
 * dispatchShopSelect takes the chosen store and an action code, posts an EventFromShopSelect, and
 * then opens the screen for that code's group. createShopsFromImgUrls builds image-only instances
 * for banner lists.
 */
package com.valronia.customer.api.bean

import android.content.Intent
import android.support.annotation.Keep
import android.support.v7.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.core.AppContext
import com.valronia.core.banner.IBannerProtocol
import com.valronia.customer.api.R
import com.valronia.customer.api.event.EventFromShopSelect
import java.io.Serializable
import org.greenrobot.eventbus.EventBus

/**
 * 自助自提的车行业务
 */
@Keep
class Shop : IBannerProtocol, Serializable {
    var storeId: String = ""
    var storeCode: String = ""
    var storeForShort: String = ""
    var storeName: String = ""
    var cityId: String = ""
    var cityName: String = ""
    /**
     * Takes one of the TYPE_* values and defaults to TYPE_SHOP, so isShop is true until a
     * different type is assigned.
     */
    var type: Int = TYPE_SHOP
    var storeLevel: String? = null
    var longitude: Double = 0.0
    var latitude: Double = 0.0
    var businessHours: String = ""
    var storeTagline: String = ""
    var address: String = ""
    var imgUrl: String = ""
    var storeTel: String = ""
    var storePhone: String = ""
    var standbyStorePhone: String = ""
    var storeGrade: String = ""
    var homePagePictures: String = ""
    var orderTime: String = ""
    var averagePrice : Double ? = 0.0
    val isShop: Boolean get() = type == TYPE_SHOP
    //附加属性
    var distanceToLocation: Float = 0f
    /**
     * Uses DURATION_INVALID (-1) as its "unknown" marker, but no code here reads this field.
     */
    var durationToLocation: Float = 0f
    var isSelectedInMap: Boolean = false

    val distanceText: String
        get() {
            val template = AppContext.getString(R.string.kilometer_format)
            // Both the invalid marker and 0 are formatted as 0; any other value is divided by
            // 1000, so 2500 passes 2.5 to the kilometer template.
            val text = if (distanceToLocation != DISTANCE_INVALID && distanceToLocation != 0f) {
                String.format(template,(distanceToLocation / 1000f))
            } else {
                String.format(template, 0f)
            }
            return text
        }

    /**
     * The banner shows imgUrl, which is the only field createShopsFromImgUrls fills in.
     */
    override fun getBannerImageUrl(): String = imgUrl

    companion object {
        /**
         * 月租套餐
         */
        const val MONTHLY_RENT_PACKAGE = "M"
        /**
         * 周租套餐
         */
        const val WEEKLY_PACKAGE = "W"
        /**
         * 工作日套餐
         */
        const val WORKING_DAY_PACKAGE = "G"
        /**
         * 普通日租
         */
        const val ORDINARY_DAILY_RENT = "D"

        const val TYPE_SHOP = 0
        const val TYPE_SELF_MENTION_POINT = 1
        const val TYPE_SELF_PICKUP = 2

        const val DISTANCE_INVALID = -1f
        const val DURATION_INVALID = -1f

        /**
         * The tens digit names the calling screen; within each group, the codes separate rent from
         * return and store-only from city-and-store selection.
         */
        const val HOME_RENT_SELECT = 11
        const val HOME_RETURN_SELECT = 12
        const val HOME_RENT_SELECT_CITY_AND_SHOP = 13
        const val HOME_RETURN_SELECT_CITY_AND_SHOP = 14
        const val HOME_SHOP_SEARCH = 15
        const val CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP = 21
        const val CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP = 22
        const val CAR_CHOICE_RENT_SELECT = 23
        const val CAR_CHOICE_RETURN_SELECT = 24
        const val PACKET_RENT_SELECT_CITY_AND_SHOP = 31
        const val PACKET_RETURN_SELECT_CITY_AND_SHOP = 32
        const val PACKET_RENT_SELECT = 33
        const val PACKET_RETURN_SELECT = 34

        /**
         * Sits outside all three groups, so dispatchShopSelect posts the event for it but opens no
         * screen.
         */
        const val ACTION_ONLY_SELECT_CITY=55

        /**
         * A null list gives an empty list, and each URL becomes one Shop whose other fields keep
         * their defaults.
         */
        fun createShopsFromImgUrls(imgUrls: List<String>?): ArrayList<Shop> {
            val shops = ArrayList<Shop>()
            imgUrls?.forEach {
                val shop = Shop()
                shop.imgUrl = it
                shops.add(shop)
            }
            return shops
        }

        //------------------- 跳转相关 -----------------------
        /**
         * 页面activity extra key
         */
        const val KEY_ACTION = "key_action"
        /**
         * 原始activity extra key
         */
        const val KEY_ACTION_CITY_ID = "key_action_city_id"
        /**
         * 高德code搜索添加搜索行为
         */
        const val KEY_ACTION_AMAP_CODE = "key_action_amap_code"
        /**
         * 原始activity extra 车辆类型key
         */
        const val KEY_RENT_CAR_TYPE = "key_rent_car_type"

        const val KEY_ACTION_CITY_NAME = "key_action_city_name"

        fun isOnlySelectCityAction(action:Int):Boolean  = action  == ACTION_ONLY_SELECT_CITY

        /**
         * Only the six *RETURN* codes give true; HOME_SHOP_SEARCH, every rent code and
         * ACTION_ONLY_SELECT_CITY give false.
         */
        fun isReturnSelectAction(action: Int): Boolean {
            return action == HOME_RETURN_SELECT
                    || action == HOME_RETURN_SELECT_CITY_AND_SHOP
                    || action == PACKET_RETURN_SELECT
                    || action == PACKET_RETURN_SELECT_CITY_AND_SHOP
                    || action == CAR_CHOICE_RETURN_SELECT
                    || action == CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP
        }

        /**
         * When toRent is true, each return code becomes its rent counterpart, so
         * PACKET_RETURN_SELECT (34) becomes PACKET_RENT_SELECT (33) and every other code passes
         * through unchanged.
         */
        fun dispatchShopSelect(activity: AppCompatActivity, actionCode: Int?, shop: Shop, toRent: Boolean = false) {
            val orderCode = if (!toRent) {
                actionCode
            } else {
                when (actionCode) {
                    HOME_RETURN_SELECT -> HOME_RENT_SELECT
                    HOME_RETURN_SELECT_CITY_AND_SHOP -> HOME_RENT_SELECT_CITY_AND_SHOP
                    PACKET_RETURN_SELECT -> PACKET_RENT_SELECT
                    PACKET_RETURN_SELECT_CITY_AND_SHOP -> PACKET_RENT_SELECT_CITY_AND_SHOP
                    CAR_CHOICE_RETURN_SELECT -> CAR_CHOICE_RENT_SELECT
                    CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP -> CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP
                    else -> actionCode
                }
            }
            // The event is posted before navigation and carries the mapped code, so subscribers
            // see the rent code whenever toRent has remapped it.
            EventBus.getDefault().post(EventFromShopSelect.create(shop, orderCode))
            // A null code, or one outside every branch, matches nothing here, so the event is
            // still sent but no navigation happens.
            when (orderCode) {
                HOME_RENT_SELECT, HOME_RETURN_SELECT,
                HOME_RENT_SELECT_CITY_AND_SHOP,
                HOME_RETURN_SELECT_CITY_AND_SHOP,
                HOME_SHOP_SEARCH -> {
                    AppContext.navigateToHome(activity)
                }
                PACKET_RETURN_SELECT, PACKET_RENT_SELECT,
                PACKET_RENT_SELECT_CITY_AND_SHOP,
                PACKET_RETURN_SELECT_CITY_AND_SHOP -> {
                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing package screen come back to the
                    // top and finishes the activities above it, so no second copy is stacked.
                    ARouter.getInstance().build("/choice/packet")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation()
                }
                CAR_CHOICE_RENT_SELECT, CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP,
                CAR_CHOICE_RETURN_SELECT,
                CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP -> {
                    ARouter.getInstance().build("/choice/car")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation()
                }
            }
        }
    }
}
