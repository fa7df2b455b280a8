/*
 * Declares the Retrofit calls for a customer's rental orders: the paged order list, pickup and
 * return checks and confirmations, fee, bill and deposit queries, license OCR and verification,
 * short-order pre-creation and submission, continuation orders, cancellation, coupons and service
 * evaluations. Each method only builds a Call whose body is wrapped in BaseResponse; nothing is
 * sent until the caller runs enqueue or execute on it. Four calls, for confirming pickup and
 * return, saving an evaluation and submitting a short order, are form-encoded POSTs that send
 * fields; every other call is a GET with query parameters.
 */
package com.valronia.order;

import com.valronia.customer.api.bean.Additionalfee;
import com.valronia.customer.api.bean.AppraiseDetail;
import com.valronia.customer.api.bean.AppraiseType;
import com.valronia.customer.api.bean.AuthInfoLicense;
import com.valronia.customer.api.bean.CancelReason;
import com.valronia.customer.api.bean.CheckCancelOrder;
import com.valronia.customer.api.bean.ConfirmOrder;
import com.valronia.customer.api.bean.CouponCount;
import com.valronia.customer.api.bean.CreateOrder;
import com.valronia.customer.api.bean.Deposit;
import com.valronia.customer.api.bean.FeeBill;
import com.valronia.customer.api.bean.FeeDetail;
import com.valronia.customer.api.bean.OcrInfoLicense;
import com.valronia.customer.api.bean.Order;
import com.valronia.customer.api.bean.OrderDetails;
import com.valronia.customer.api.bean.PreOrderInfo;
import com.valronia.customer.api.bean.ReletBillNo;
import com.valronia.customer.api.bean.ReletDetails;
import com.valronia.customer.api.bean.RentCarCheck;
import com.valronia.customer.api.bean.ReturnCarCheck;
import com.valronia.customer.api.bean.Surcharge;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.customer.api.response.PagingData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Paths are relative, so they resolve against the base URL of the Retrofit instance that creates
 * this interface. Retrofit leaves out a String query or field whose value is null, while int
 * parameters are always sent, even when they are 0. getSettleBillDetail and getOrderSettleDetail
 * map to the same path with the same orderNo parameter and return the same FeeDetail type.
 */
public interface OrderApi {

    /**
     * 查询我的订单展示列表
     */
    @GET("order/query/myOrderList.json")
    Call<BaseResponse<PagingData<Order>>> getMyOrderList(@Query("pageNum") int pageNum,
                                                               @Query("pageSize") int pageSize);

    /**
     * Sends type and orderNo as query parameters and gets a Boolean state for that order. The body
     * is a boxed Boolean inside BaseResponse, so a caller that unboxes it must handle null first.
     */
    @GET("carRentCheck/selectCarRentState")
    Call<BaseResponse<Boolean>> getCarRentState(@Query("type") int type, @Query("orderNo") String orderNo);

    /**
     * 查询发票信息
     *
     * @param orderNos 订单号
     */
    @GET("order/invoice/query/byOrderNos.json")
    Call<BaseResponse<ArrayList<Order>>> getInvoiceOrders(@Query("orderNos")
                                                                                                   String orderNos);

    /**
     * 查询车辆费用
     */
    @GET("feelist/queryCarFee.json")
    Call<BaseResponse<FeeBill>> getCarFee(@Query("orderNo") String orderNo,
                                                                                  @Query("type") int type);

    /**
     * 获取OCR识别后的证件信息
     *
     * @param fileURL     服务器图片路径
     */
    @GET("ocr/info.json")
    Call<BaseResponse<OcrInfoLicense>> getOcrLicenseInfo(@Query("fileURL") String fileURL,
                                                               @Query("side") int side,
                                                               @Query("licenseType") int licenseType);

    /**
     * 订单取消
     */
    @GET("order/cancel/byCustomer.json")
    Call<BaseResponse<String>> cancelOrderByCustomer(@Query("orderNo") String orderNo,
                                                                                                         @Query("cancelReasonId") int cancelReasonId,
                                                                                                         @Query("cancelMemo") String cancelMemo);

    /**
     * 客户确认起租
     */
    @FormUrlEncoded
    @POST("carRentCheck/affirmGaincar")
    Call<BaseResponse<Object>> affirmGaincar(@Field("storeId") String storeId,
                                          @Field("orderNo") String orderNo);

    /**
     * 评价信息保存
     */
    @FormUrlEncoded
    @POST("user/saveServiceEvaluation")
    Call<BaseResponse<Object>> saveServiceEvaluation(@Field("orderNo") String orderNo,
                                          @Field("evaluationList") String evaluationList,
                                          @Field("describe") String describe);

    /**
     * 查询证件信息
     */
    @GET("user/getLicenseInfo.json")
    Call<BaseResponse<AuthInfoLicense>> getLicenseInfo(@Query("type") int type);

    /**
     * 驾驶证认证
     */
    @GET("user/credit/licenseAuthenticate")
    Call<BaseResponse<Object>> authenticateLicense(@Query("name") String name,
                                                           @Query("licenseNo") String licenseNo,
                                                           @Query("carClass") String carClass,
                                                           @Query("issueDate") String issueDate,
                                                           @Query("logId") String logId);

    /**
     * 预创建短租订单
     */
    @GET("rentorder/preShortOrder.json")
    Call<BaseResponse<ConfirmOrder>> preShortOrder(
            @Query("orderProdType") String orderProdType,
            @Query("bookingCargradeId") String bookingCargradeId,
            @Query("bookingCarmodelId") String bookingCarmodelId,
            @Query("bookingGaincarTimeStr") String bookingGaincarTimeStr,
            @Query("bookingGaincarStoreId") String bookingGaincarStoreId,
            @Query("bookingBackcarTimeStr") String bookIngBackCarTimeStr,
            @Query("bookingBackcarStoreId") String bookIngBackCarStoreId
    );

    /**
     * 查询消费账单列表
     */
    @GET("consumebill/queryMySurchargeList.json")
    Call<BaseResponse<PagingData<Additionalfee>>> getMySurchargeList(@Query("pageNum") int pageNum,
                                                                                                                 @Query("pageSize") int pageSize);

    /**
     * 检查取车
     */
    @GET("carRentCheck/selectCarGainRentCheck")
    Call<BaseResponse<RentCarCheck>> getGainCarRentCheck(@Query("orderNo") String orderNo);

    /**
     * 创建续租订单
     */
    @GET("rentorder/makeContinueOrder.json")
    Call<BaseResponse<String>> makeContinueOrder(@Query("orderNo") String orderNo,
                                                                                     @Query("orderSnapshotId") String orderSnapshotId
    );

    /**
     * 预创建续租订单
     */
    @GET("rentorder/preContinueOrder.json")
    Call<BaseResponse<PreOrderInfo>> preContinueOrder(@Query("orderNo") String orderNo,
                                                                                                         @Query("newBookingBackcarTimeStr") String newBookingBackcarTimeStr,
                                                                                                         @Query("orderSnapshotId") String orderSnapshotId
    );

    /**
     * 查询当前可用的优惠券
     *
     * @param priceCodesStr 价格项编码
     * @param tenancy       租期
     * @param total         订单总金额
     * @param productType   产品类型
     * @param storeId       门店
     * @param modelId       车辆model
     * @param paymentType   计费类型
     */
    @GET("coupon/query/availableQuantity.json")
    Call<BaseResponse<CouponCount>> getAvailableCouponQuantity(@Query("total") String total,
                                                                                                                          @Query("priceCodesStr") String priceCodesStr,
                                                                                                                          @Query("tenancy") String tenancy,
                                                                                                                          @Query("productType") String productType,
                                                                                                                          @Query("storeId") String storeId,
                                                                                                                          @Query("modelId") String modelId,
                                                                                                                          @Query("paymentType") String paymentType);

    /**
     * 检查还车
     */
    @GET("carRentCheck/selectCarRentRepayCheck")
    Call<BaseResponse<ReturnCarCheck>> getReturnCarCheck(@Query("orderNo") String orderNo);

    /**
     * 提交订单
     */
    @FormUrlEncoded
    @POST("rentorder/makeShortOrder.json")
    Call<BaseResponse<CreateOrder>> makeShortOrder(
            @Field("orderSnapshotId") String orderSnapshotId,
            @Field("payMethodCode") String payMethodCode,
            @Field("priceDetails") String priceDetails,
            @Field("orderTotalAmt") String orderTotalAmt,
            @Field("orderPayAmt") String orderPayAmt,
            @Field("couponDeductAmt") String couponDeductAmt,
            @Field("couponId") String couponId);

    /**
     * 客户确认还车
     */
    @FormUrlEncoded
    @POST("carRentCheck/affirmBackcar")
    Call<BaseResponse<Object>> affirmBackcar(@Field("orderNo") String orderNo
    );

    /**
     * 查询消费详情
     */
    @GET("consumebill/queryMySurcharge.json")
    Call<BaseResponse<Surcharge>> getSurcharge(@Query("consumeBillNo") String consumeBillNo);

    /**
     * 查询订单消费明细
     */
    @GET("consumebill/querySettleBillDetail.json")
    Call<BaseResponse<FeeDetail>> getSettleBillDetail(@Query("orderNo") String orderNo);

    /**
     * 获取取消订单退款明细
     */
    @GET("consumebill/queryCancelOrderPriceDetail.json")
    Call<BaseResponse<FeeDetail>> getCancelOrderPriceDetail(@Query("orderNo") String orderNo);


    /**
     * 查询订单实际消费结算详情
     */
    @GET("consumebill/querySettleBillDetail.json")
    Call<BaseResponse<FeeDetail>> getOrderSettleDetail(@Query("orderNo") String orderNo);

    /**
     * 查询订单详情
     */
    @GET("order/query/orderDetail.json")
    Call<BaseResponse<OrderDetails>> getOrderDetail(@Query("orderNo") String orderNo);

    /**
     * 查询订单是否允许取消
     */
    @GET("order/cancel/isAllowedToCancel.json")
    Call<BaseResponse<CheckCancelOrder>> checkCancelAllowed(@Query("orderNo") String orderNo);

    /**
     * 查询取消订单原因列表
     */
    @GET("order/cancel/cancelReason.json")
    Call<BaseResponse<CancelReason>> getCancelReasons(@Query("orderNo") String orderNo);

    /**
     * Lists deposit bills for one order as an ArrayList of Deposit in one response. It is not
     * paged, unlike getMyOrderList and getMySurchargeList, which take pageNum and pageSize and
     * return PagingData.
     */
    @GET("deposit/queryDepositBillList.json")
    Call<BaseResponse<ArrayList<Deposit>>> getDeposits(@Query("orderNo") String orderNo);

    /**
     * 查询订单服务评价详情
     */
    @GET("user/findServiceEvaluationInfo")
    Call<BaseResponse<AppraiseDetail>> getAppraiseDetail(@Query("orderNo") String orderNo);

    /**
     * Continuation-order details are looked up by consumeBillNo rather than by orderNo.
     * getSurcharge and cancelContinueOrder take the same key, so a caller must already hold that
     * bill number.
     */
    @GET("rentorder/getContinueOrderDetail.json")
    Call<BaseResponse<ReletDetails>> getContinueOrderDetail(@Query("consumeBillNo") String consumeBillNo);

    /**
     * Takes an orderNo and returns a ReletBillNo. It belongs with preContinueOrder,
     * makeContinueOrder and cancelContinueOrder, where the pre and make calls both send
     * orderSnapshotId alongside orderNo.
     */
    @GET("rentorder/continueOrderCheck.json")
    Call<BaseResponse<ReletBillNo>> checkContinueOrder(@Query("orderNo") String orderNo);

    /**
     * Like cancelOrderByCustomer, this cancellation is a GET whose body is a String in
     * BaseResponse, but it is keyed by consumeBillNo instead of orderNo.
     */
    @GET("rentorder/cancelContinueOrder.json")
    Call<BaseResponse<String>> cancelContinueOrder(@Query("consumeBillNo") String consumeBillNo);

    /**
     * Says whether the settle bill has been sent to the user, as a boxed Boolean inside
     * BaseResponse; a caller must handle a null body before unboxing it. It takes the same orderNo
     * key as getSettleBillDetail.
     */
    @GET("consumebill/isSendSettleBillToUser.json")
    Call<BaseResponse<Boolean>> isSettleBillSent(@Query("orderNo") String orderNo);

    /**
     * The only call here that takes no parameters; it returns the list of AppraiseType entries.
     * saveServiceEvaluation sends evaluations as one String field, evaluationList, and
     * getAppraiseDetail reads a saved evaluation back by orderNo.
     */
    @GET("evaluate/getEvaluationType")
    Call<BaseResponse<ArrayList<AppraiseType>>> getEvaluationTypes();

}
