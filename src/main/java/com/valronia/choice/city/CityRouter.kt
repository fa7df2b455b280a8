/*
 * Sends the chosen city onward according to the screen's action code. Pure select actions post
 * EventCityRef and finish. The three rent/return shop pairs post their own event and open shop
 * selection. Any other action opens POI search.
 */
package com.valronia.choice.city

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.event.EventCityBasic
import com.valronia.customer.api.event.EventCityFull
import com.valronia.customer.api.event.EventCityRef
import com.valronia.customer.api.event.EventCityShort
import org.greenrobot.eventbus.EventBus

class CityRouter {

    companion object {

        /**
         * cityId and amapCode carry whatever the caller passes; from the located-city row they are
         * customCityCode and the AMap location's cityCode.
         */
        fun navigate(activity: Activity, action:Int, cityName:String, cityId:String, amapCode:String){
            // Pure city-selection actions only broadcast the city and close the screen; no page is
            // opened.
            if (Shop.isOnlySelectCityAction(action)) {
                EventBus.getDefault().post(EventCityRef.factory.create(cityName, cityId, amapCode))
                activity.finish()
                return
            }
            // Each rent/return pair posts its own event type, with 2 for the return action of the
            // pair and 1 for the rent one; for example, HOME_RETURN_SELECT_CITY_AND_SHOP posts
            // EventCityFull with 2.
            val needBrand = when (action){
            Shop.HOME_RENT_SELECT_CITY_AND_SHOP, Shop.HOME_RETURN_SELECT_CITY_AND_SHOP -> {
                EventBus.getDefault().post(EventCityFull.factory.create(if(Shop.HOME_RETURN_SELECT_CITY_AND_SHOP == action) 2 else 1 , cityName, cityId, amapCode))
                true
            }
            Shop.PACKET_RENT_SELECT_CITY_AND_SHOP, Shop.PACKET_RETURN_SELECT_CITY_AND_SHOP -> {
                EventBus.getDefault().post(EventCityShort.factory.create(if(Shop.PACKET_RETURN_SELECT_CITY_AND_SHOP == action) 2 else 1 , cityName, cityId, amapCode))
                true
            }
            Shop.CAR_CHOICE_RENT_SELECT_CITY_AND_SHOP, Shop.CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP -> {
                EventBus.getDefault().post(EventCityBasic.factory.create(if(Shop.CAR_CHOICE_RETURN_SELECT_CITY_AND_SHOP == action) 2 else 1, cityName, cityId, amapCode))
                true

            }
            else -> false
            }
            // The shop pairs go on to shop selection and finish this screen. Every other action
            // opens the POI search page without posting an event and without finishing, so this
            // screen stays on the back stack.
            if (needBrand) {
                ARouter.getInstance().build("/choice/shop/select")
                    .withInt("key_action",action)
                    .withString("key_action_amap_code", amapCode)
                    .withString("key_action_city_id", cityId)
                    .withString("key_action_city_name", cityName)
                    .navigation()
                activity.finish()
            } else ARouter.getInstance().build("/choice/search/poi")
                .withInt("key_action", action)
                .withString("key_action_city_id", cityId)
                .withString("key_action_city_name", cityName)
                .withString("key_action_amap_code", amapCode)
                .navigation()
        }

    }

}
