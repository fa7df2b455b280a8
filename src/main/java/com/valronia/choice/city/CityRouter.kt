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

        fun navigate(activity: Activity, action:Int, cityName:String, cityId:String, amapCode:String){
            // This check runs before the action switch, so a shop action never reaches the codes
            // below. It posts the ref event and closes without opening another page.
            if (Shop.isOnlySelectCityAction(action)) {
                EventBus.getDefault().post(EventCityRef.factory.create(cityName, cityId, amapCode))
                activity.finish()
                return
            }
            val needBrand = when (action){
            13, 14 -> {
                // In each pair, the higher code gives 2 and the lower gives 1. For example, 32
                // posts EventCityShort with 2, and 31 posts it with 1.
                EventBus.getDefault().post(EventCityFull.factory.create(if(14 == action) 2 else 1 , cityName, cityId, amapCode))
                true
            }
            31, 32 -> {
                EventBus.getDefault().post(EventCityShort.factory.create(if(32 == action) 2 else 1 , cityName, cityId, amapCode))
                true
            }
            21, 22 -> {
                EventBus.getDefault().post(EventCityBasic.factory.create(if(22 == action) 2 else 1, cityName, cityId, amapCode))
                true

            }
            else -> false
            }
            // Paired actions post their event, open shop selection and finish. Any other action
            // only opens the POI search and leaves this activity open.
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
