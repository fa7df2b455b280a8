/*
 * Callbacks a home-screen presenter uses to push results to its view: top and bottom banner lists,
 * a shop, recommended cars, a shop load failure, and hiding the recommendations.
 */
package com.valronia.main.home;

import com.valronia.base.page.MvpView;
import com.valronia.customer.api.bean.AdBanner;
import com.valronia.customer.api.bean.Shop;
import com.valronia.main.bean.RecommendCar;

import java.util.ArrayList;

public interface HomeView extends MvpView {

    void showTopBanners(ArrayList<AdBanner> banners);

    void showBottomBanners(ArrayList<AdBanner> banners);

    void showShop(Shop shop);

    void showRecommendCars(ArrayList<RecommendCar> recommendCars);

    void onShopLoadFailed();

    void hideRecommendCars();
}
