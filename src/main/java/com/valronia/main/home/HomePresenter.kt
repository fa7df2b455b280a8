/*
 * Loads the home page data through API calls that are cancelled when the view detaches: bottom
 * ads, top navigation banners, the nearest shop and recommended cars. Each result goes to
 * HomeView. Every callback returns early once the view is detached, so a late response touches
 * neither the view nor the error flags. The three per-loader network error flags feed
 * isAllNetError, and resetNetErrors clears them before a reload. Ad, banner and shop responses may
 * also overwrite AMapManager's custom city code.
 */
package com.valronia.main.home

import com.valronia.base.page.BasePresenter
import com.valronia.customer.api.bean.AdBanner
import com.valronia.customer.api.bean.Shop
import com.valronia.customer.api.callback.BaseApiCallback
import com.valronia.customer.api.callback.HttpCallback
import com.valronia.customer.api.client.ApiServiceFactory
import com.valronia.customer.api.service.ApiService
import com.valronia.main.HomeApi
import com.valronia.main.bean.RecommendCar
import com.valronia.thirdplatform.amap.AMapManager

class HomePresenter : BasePresenter<HomeView>() {

    /**
     * Each flag reflects only the latest response of its own loader. It is set from a network
     * failure and cleared when data arrives.
     */
    private var homeAdNetError = false
    private var bannerNetError = false
    private var shopNetError = false

    /**
     * 广告页
     */
    fun loadAds() {
        val cityCode = AMapManager.getCityCode()
        // Same endpoint as loadTopBanners but with a different second argument; the result goes
        // to showBottomBanners.
        val call = ApiServiceFactory.create(ApiService::class.java).getAdInfoList(cityCode, AdBanner.TYPE_HOME_BANNER)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<ArrayList<AdBanner>>(false, false) {
            override fun onData(t: ArrayList<AdBanner>?) {
                if (isViewDetached) {
                    return
                }
                homeAdNetError = false
                // The first banner's city id, when present, becomes the custom city code. An empty
                // or null list leaves it unchanged.
                t?.takeIf { t.isNotEmpty() }?.let {
                    it[0].cityId?.let { cityId -> AMapManager.setCustomCityCode(cityId) }
                }
                // Null or empty lists are still passed on, so the view decides how to show no
                // banners.
                view.showBottomBanners(t)
            }

            // Any failed request, network or not, shows no bottom banners; only netError decides
            // the flag.
            override fun onResult(code: Int?, e: Throwable?, netError: Boolean) {
                if (isViewDetached) {
                    return
                }
                homeAdNetError = netError
                view.showBottomBanners(null)
            }
        })
    }

    /**
     * True only when the latest requests in all three loaders ended in a network error;
     * resetNetErrors clears all three flags.
     */
    fun isAllNetError() = homeAdNetError && shopNetError && bannerNetError

    fun resetNetErrors() {
        homeAdNetError = false
        shopNetError = false
        bannerNetError = false
    }

    /**
     * 首页顶部广告条
     */
    fun loadTopBanners() {
        val cityCode = AMapManager.getCityCode()
        val call = ApiServiceFactory.create(ApiService::class.java).getAdInfoList(cityCode, AdBanner.TYPE_HOME_TOP_NAVIGATION)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<ArrayList<AdBanner>>(false, false) {
            override fun onData(t: ArrayList<AdBanner>?) {
                if (isViewDetached) {
                    return
                }
                bannerNetError = false
                t?.takeIf { t.isNotEmpty() }?.let {
                    it[0].cityId?.let { cityId -> AMapManager.setCustomCityCode(cityId) }
                }
                view.showTopBanners(t)
            }

            override fun onResult(code: Int?, e: Throwable?, netError: Boolean) {
                if (isViewDetached) {
                    return
                }
                // Same failure handling as loadAds, but for the top banners and bannerNetError.
                bannerNetError = netError
                view.showTopBanners(null)
            }

        })
    }

    /**
     * 门店信息
     */
    fun loadShop() {
        val location = AMapManager.lastLocation
        // Without a last known location both coordinates fall back to "0.0", giving "0.0,0.0".
        // Longitude 116.4 and latitude 39.9 give "116.4,39.9".
        val longitude = location?.longitude ?: "0.0"
        val latitude = location?.latitude ?: "0.0"
        val locationParam = "$longitude,$latitude"
        val cityCode = AMapManager.getCityCode()
        val call = ApiServiceFactory.create(HomeApi::class.java).getHomePageStoreInfo(cityCode, locationParam)
        cancelWhenDetached(call)
        call.enqueue(object : HttpCallback<Shop>(false, false) {
            override fun onBodyEmpty() {
                // Each override calls super before the detach check, so the base callback handling
                // runs even when the view is detached.
                super.onBodyEmpty()
                if (isViewDetached) {
                    return
                }
                shopNetError = false
                view?.onShopLoadFailed()
            }

            override fun onCodeFailure(code: Int) {
                super.onCodeFailure(code)
                if (isViewDetached) {
                    return
                }
                shopNetError = false
                view?.onShopLoadFailed()
            }

            override fun onSuccess(t: Shop?) {
                super.onSuccess(t)
                if (isViewDetached) {
                    return
                }
                shopNetError = false
                // A null shop passes null as both the city code and the city override, and null is
                // still sent to showShop.
                AMapManager.setCustomCityCode(t?.cityId)
                AMapManager.cityOverride = t?.cityName
                view?.showShop(t)
            }

            override fun onNetworkError() {
                super.onNetworkError()
                if (isViewDetached) {
                    return
                }
                // The only outcome that leaves shopNetError true; empty body, bad code and other
                // failures all clear it.
                shopNetError = true
                view?.onShopLoadFailed()
            }

            override fun onFailure(e: Throwable) {
                super.onFailure(e)
                if (isViewDetached) {
                    return
                }
                shopNetError = false
                view?.onShopLoadFailed()
            }
        })
    }

    /**
     * 加载推荐车型
     */
    fun loadRecommendCars(cityCode: String, locationParam: String) {
        // Unlike the other loaders, the city code and location string come from the caller, and no
        // error flag is kept.
        val call = ApiServiceFactory.create(HomeApi::class.java).getRecommendedModels(cityCode, locationParam)
        cancelWhenDetached(call)
        call.enqueue(object : BaseApiCallback<ArrayList<RecommendCar>>(false, false) {
            // Any failure hides the recommended cars; onData shows them.
            override fun onResult(code: Int?, e: Throwable?, netError: Boolean) {
                if (isViewDetached) {
                    return
                }
                view?.hideRecommendCars()
            }

            override fun onData(t: ArrayList<RecommendCar>?) {
                if (isViewDetached) {
                    return
                }
                view?.showRecommendCars(t)
            }

        })
    }

    companion object
}
