/*
 * Declares two Retrofit GET calls for the home screen, both answering in BaseResponse: one loads a
 * Shop for an area code and store point, and one loads the ArrayList of RecommendCar entries for a
 * city and store.
 */
package com.valronia.main;

import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.main.bean.RecommendCar;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomeApi {

    @GET("store/getHomePageStoreInfoByStorePointAndCityId")
    Call<BaseResponse<Shop>> getHomePageStoreInfo(@Query("amapCode") String amapCode,
                                               @Query("storePoint") String storePoint);

    @GET("store/getRecommendedModelsByStorePoint")
    Call<BaseResponse<ArrayList<RecommendCar>>> getRecommendedModels(@Query("cityId") String cityId,
                                                                    @Query("storeId") String storeId);
}
