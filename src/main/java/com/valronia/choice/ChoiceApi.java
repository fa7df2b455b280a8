/*
 * Declares the Retrofit endpoints the choice screens use to look up stores, car levels, stock
 * vehicles, same-city replacement stores, model details, a price calendar and the city list. Every
 * method returns an unexecuted Call whose body is parsed into a BaseResponse wrapping the payload,
 * so the caller decides when and how to run it. GET methods send their arguments as URL query
 * parameters. The POST methods are form-encoded, so each Field becomes a name=value pair in the
 * request body.
 */
package com.valronia.choice;

import com.valronia.customer.api.bean.CarConfig;
import com.valronia.customer.api.bean.CarSelectType;
import com.valronia.customer.api.bean.City;
import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.bean.ShopSelect;
import com.valronia.customer.api.response.BaseResponse;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ChoiceApi {

  @GET("store/getNearbyStoreInfoByStorePoint")
  Call<BaseResponse<ArrayList<Shop>>> loadNearbyShops(@Query("storePoint") String storePoint,
      @Query("cityId") String cityId);

  @GET("store/getStoreInfoByStoreId")
  Call<BaseResponse<Shop>> loadShop(@Query("storeId") String storeId);

  @GET("store/getStoreInfoListByAmapCode")
  Call<BaseResponse<ArrayList<Shop>>> loadShopsByAmapCode(@Query("amapCode") String amapCode);

  @GET("store/getStoreInfoAreaListByCityId")
  Call<BaseResponse<ArrayList<ShopSelect>>> loadShopAreas(@Query("storePoint") String storePoint,
      @Query("cityId") String cityId);

  @FormUrlEncoded
  @POST("asset/getCarLevelList.json")
  Call<BaseResponse<ArrayList<CarSelectType>>> loadCarLevels(
      @Field("cityId") String cityId,
      @Field("storeId") String storeId,
      @Field("bookingGaincarTime") String bookingGaincarTime,
      @Field("bookingBackcarTime") String bookingBackcarTime,
      @Field("packageType") String packageType
  );

  /**
   * The orderShopId argument is sent under the storeId field name, the same key that loadCarLevels
   * uses for its store.
   */
  @FormUrlEncoded
  @POST("asset/getStockVehicleList.json")
  Call<BaseResponse<ArrayList<CarConfig>>> loadStockVehicles(
      @Field("levelId") String levelId,
      @Field("cityId") String cityId,
      @Field("storeId") String orderShopId,
      @Field("bookingGaincarTime") String bookingGaincarTime,
      @Field("bookingBackcarTime") String bookingBackcarTime,
      @Field("packageType") String packageType
  );

  @GET("store/getStoreInfoByEntryLabel")
  Call<BaseResponse<ArrayList<Shop>>> loadShopsByEntryLabel(
      @Query("entryLabel") String entryLabel,
      @Query("cityId") String cityId
  );

  /**
   * Unlike the other store lookups, this one is a form POST. It sends the booking pickup and
   * return times, model id, grade id and product type along with storePoint and cityId.
   */
  @FormUrlEncoded
  @POST("store/getSameCityReplaceByStorePoint")
  Call<BaseResponse<ArrayList<Shop>>> loadReplaceShops(
      @Field("storePoint") String storePoint,
      @Field("cityId") String cityId,
      @Field("bookingGaincarTime") String bookingGaincarTime,
      @Field("bookingBackcarTime") String bookingBackcarTime,
      @Field("bookingCarmodelId") String bookingCarmodelId,
      @Field("bookingCarGradeId") String bookingCarGradeId,
      @Field("orderProdType") String orderProdType
  );

  @GET("asset/getCarModelDetail.json")
  Call<BaseResponse<CarConfig>> loadCarModel(@Query("modelId") String modelId);

  /**
   * The payload is a map from string keys to integers, taken as the server returns it in the
   * response body.
   */
  @GET("rentPrice/findPriceCalendar")
  Call<BaseResponse<HashMap<String, Integer>>> loadPriceCalendar(@Query("modelId") String modelId,
      @Query("carLevelId") String carLevelId,
      @Query("cityId") String cityId);

  @GET("urbanAreacity/getDredgeCityDicList")
  Call<BaseResponse<ArrayList<City>>> loadCities();
}
