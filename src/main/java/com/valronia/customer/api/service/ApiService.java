/*
 * Declares Retrofit endpoints as Call objects, and each one yields a BaseResponse whose payload
 * type depends on the call: order configuration, an ad banner list filtered by two query values, a
 * pre-submit check for short-rental orders, personal user info and common app settings. Paths are
 * relative, so they resolve against the base URL of the Retrofit instance that creates the
 * service. No request is sent until the returned Call is executed or enqueued.
 */
package com.valronia.customer.api.service;

import com.valronia.customer.api.bean.AdBanner;
import com.valronia.customer.api.bean.CommonConfig;
import com.valronia.customer.api.bean.OrderConfig;
import com.valronia.customer.api.bean.UserInfo;
import com.valronia.customer.api.response.BaseResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Service APIs
 */
public interface ApiService
{
    /**
     * 获取订单配置数据
     */
    @GET("rentorder/getOrderConfigs.json")
    Call<BaseResponse<OrderConfig>> getOrderConfigs();

    /**
     * 广告信息列表
     */
    @GET("adInfo/findAdInfoList")
    Call<BaseResponse<ArrayList<AdBanner>>> getAdInfoList(@Query("amapCode") String amapCode, @Query("adCode") int adCode);

    /**
     * 判断短租订单是否可以提交
     *
     * @param bookingGaincarStoreId 取车门店Id
     * @param bookingGaincarTimeStr 取车时间
     * @param bookingBackcarStoreId 还车门店
     * @param bookingBackcarTimeStr 还车时间
     */
    @GET("rentorder/makeShortOrderCheck.json")
    Call<BaseResponse<Object>> checkShortOrder(
            @Query("orderProdType") String orderProdType,
            @Query("payMethodCode") String payMethodCode,
            @Query("bookingGaincarTimeStr") String bookingGaincarTimeStr,
            @Query("bookingGaincarStoreId") String bookingGaincarStoreId,
            @Query("bookingBackcarTimeStr") String bookingBackcarTimeStr,
            @Query("bookingCarmodelId") String bookingCarmodelId,
            @Query("bookingBackcarStoreId") String bookingBackcarStoreId
    );

    /**
     * Takes no parameters, so the request carries no user identifier of its own; the payload is a
     * UserInfo.
     */
    @GET("user/personalInfo.json")
    Call<BaseResponse<UserInfo>> getPersonalInfo();

    /**
     * 通用配置信息
     */
    @GET("generalBusiness/findAppCommon")
    Call<BaseResponse<CommonConfig>> getAppCommon();
}
