package com.valronia.finance;

import com.valronia.core.bean.CityAllData;
import com.valronia.customer.api.bean.BankBind;
import com.valronia.customer.api.bean.BankCard;
import com.valronia.customer.api.bean.CardMessage;
import com.valronia.customer.api.bean.CheckAreaDataVersion;
import com.valronia.customer.api.bean.Coupon;
import com.valronia.customer.api.bean.InvoiceDetail;
import com.valronia.customer.api.bean.InvoiceHistory;
import com.valronia.customer.api.bean.InvoiceRecentAddress;
import com.valronia.customer.api.bean.InvoiceRecentTitle;
import com.valronia.customer.api.bean.PayBankResult;
import com.valronia.customer.api.bean.PayInfo;
import com.valronia.customer.api.bean.PayStatus;
import com.valronia.customer.api.bean.PaymentData;
import com.valronia.customer.api.bean.Wallet;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.customer.api.response.PagingData;
import com.valronia.finance.invoice.travels.InvoiceTravelsPagingData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 获取金融信息相关接口
 */
public interface FinanceApi {

    /**
     * 金融主页 所返回的钱包信息界面
     */
    @GET("user/v1/mywallet.json")
    Call<BaseResponse<Wallet>> getWallet();

    /**
     * 支付确认
     * @param payChannel 支付渠道
     * @param payMethod 支付方式
     * @param orderNo 订单号
     * @param billType 账单类型
     * @param billNo 账单号
     * @param billPayNo 分期订单尾标号
     * @param tradeType 交易标号
     * @param amount 总金额
     * @param bankId 银行ID
     * @param bankCardNo 银行卡卡号
     */
    @FormUrlEncoded
    @POST("payment/pay/v1/confirm.json")
    Call<BaseResponse<PayInfo>> confirmPay(
            @Field("payChannel") int payChannel,
            @Field("payMethod") int payMethod,
            @Field("orderNo") String orderNo,
            @Field("billType") String billType,
            @Field("billNo") String billNo,
            @Field("billPayNo") String billPayNo,
            @Field("tradeType") String tradeType,
            @Field("amount") String amount,
            @Field("bankId") String bankId,
            @Field("bankCardNo") String bankCardNo
    );

    /**
     * 获取支付方式
     *
     * @param orderNo 订单号
     */
    @GET("payment/pay/v1/method/get.json")
    Call<BaseResponse<PaymentData>> getPaymentMethod(
            @Query("bizType") int bizType,
            @Query("orderNo") String orderNo,
            @Query("billNo") String billNo
    );

    /**
     * 用户银行卡列表接口
     */
    @GET("payment/bank/v1/banklist/get.json")
    Call<BaseResponse<ArrayList<BankCard>>> getBankCards(
            @Query("bankType") String bankType
    );

    /**
     * 短信票据（短信验证码）回填
     *
     * @param smsCode    短信验证码
     * @param serialNo   流水号
     */
    @FormUrlEncoded
    @POST("payment/pay/v1/sms/backfill.json")
    Call<BaseResponse<PayBankResult>> backfillSms(
            @Field("smsCode") String smsCode,
            @Field("serialNo") String serialNo
    );

    /**
     * 信用卡绑定接口
     *
     * @param bankCardNo 银行卡号
     * @param bankType   银行卡类型
     * @param bankCode   银行code
     * @param bankName   银行名字
     * @param bankPhone  银行绑定手机号
     */
    @FormUrlEncoded
    @POST("payment/bank/v1/bind.json")
    Call<BaseResponse<BankBind>> bindBankCard(
            @Field("bankCardNo") String bankCardNo,
            @Field("bankType") String bankType,
            @Field("bankCode") String bankCode,
            @Field("bankName") String bankName,
            @Field("bankPhone") String bankPhone
    );

    /**
     * 获取可用优惠券列表
     *
     * @param total 订单总金额
     * @param priceItemsJson 价格JSON文本数据
     * @param tenancy         租期
     * @param productType     产品类型
     * @param storeId         取车门店ID
     * @param modelId         车型 ID
     * @param paymentType     交款方式
     */
    @FormUrlEncoded
    @POST("coupon/query/availableCouponList")
    Call<BaseResponse<ArrayList<Coupon>>> getAvailableCoupons(
            @Field("total") String total,
            @Field("priceItemsJson") String priceItemsJson,
            @Field("tenancy") String tenancy,
            @Field("productType") String productType,
            @Field("storeId") String storeId,
            @Field("modelId") String modelId,
            @Field("paymentType") String paymentType
    );

    /**
     * 申请发票
     */
    @FormUrlEncoded
    @POST("invoice/apply")
    Call<BaseResponse<Boolean>> applyInvoice(
            @Field("type") String type,
            @Field("titleType") String titleType,
            @Field("invoiceTitle") String invoiceTitle,
            @Field("identificationNum") String identificationNum,
            @Field("bankOfDeposit") String bankOfDeposit,
            @Field("bankAccount") String bankAccount,
            @Field("recipients") String recipients,
            @Field("recipientsPhone") String recipientsPhone,
            @Field("provinceId") String provinceId,
            @Field("provinceName") String provinceName,
            @Field("cityId") String cityId,
            @Field("cityName") String cityName,
            @Field("areaId") String areaId,
            @Field("areaName") String areaName,
            @Field("address") String address,
            @Field("zipCode") String zipCode,
            @Field("remarks") String remarks,
            @Field("orderNumList") String orderNumList
    );

    /**
     * 发票抬头信息
     */
    @GET("invoice/getTitle")
    Call<BaseResponse<InvoiceRecentTitle>> getInvoiceTitle(
            @Query("type") int type
    );

    /**
     * 发票地址
     */
    @GET("invoice/getAddress")
    Call<BaseResponse<InvoiceRecentAddress>> getInvoiceAddress(
            @Query("type") int type
    );


    /**
     * 优惠券列表
     */
    @GET("coupon/query/couponList.json")
    Call<BaseResponse<ArrayList<Coupon>>> getCoupons();

    /**
     * 优惠券绑定兑换码
     * @param code 兑换码
     */
    @GET("coupon/binding/exchange.json")
    Call<BaseResponse<Object>> exchangeCoupon(
            @Query("code") String code
    );

    /**
     * 开具发票记录
     * @param page 当前页
     * @param pageSize 每页数量
     */
    @GET("invoice/historyList")
    Call<BaseResponse<PagingData<InvoiceHistory>>> getInvoiceHistory(
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    /**
     * 开具发票详情
     * @param detailId 明细ID
     */
    @GET("invoice/invoiceDetail")
    Call<BaseResponse<InvoiceDetail>> getInvoiceDetail(
            @Query("detailId") String detailId
    );

    /**
     * 获取支付结果
     * @param serialNo 流水号
     */
    @GET("payment/pay/v1/result/query.json")
    Call<BaseResponse<PayStatus>> getPayStatus(
            @Query("serialNo") String serialNo
    );

    /**
     * 待开发票列表
     * @param pageNum 当前页
     * @param pageSize 每页数量
     * @param invoiceOpenType 开票类型
     */
    @GET("order/invoice/query/notYetInvoice.json")
    Call<BaseResponse<InvoiceTravelsPagingData>> getNotYetInvoice(
            @Query("pageNum") int pageNum,
            @Query("pageSize") int pageSize,
            @Query("invoiceOpenType") int invoiceOpenType
    );

    /**
     * 全国省市区
     */
    @GET("urbanAreacity/getAllAreaList")
    Call<BaseResponse<CityAllData>> getAllAreas();

    /**
     * 增加银行卡（银行卡bin信息查询接口）
     * @param cardNo 银行卡号
     */
    @GET("cardBinConfig/findMessageByCardNo")
    Call<BaseResponse<CardMessage>> findCardMessage(
            @Query("cardNo") String cardNo
    );

    /**
     * 信用卡绑定接口
     *
     * @param bankCardNo 银行卡号
     * @param bankType   银行卡类型
     * @param bankCode   银行code
     * @param bankName   银行名字
     * @param bankPhone  银行绑定手机号
     */
    @FormUrlEncoded
    @POST("payment/bank/v1/bind.json")
    Call<BaseResponse<BankBind>> bindBankCardRetry(
            @Field("bankCardNo") String bankCardNo,
            @Field("bankType") String bankType,
            @Field("bankCode") String bankCode,
            @Field("bankName") String bankName,
            @Field("bankPhone") String bankPhone
    );

    /**
     * {@link CheckAreaDataVersion}
     * 检测当前数据版本
     *
     * @param versionId 版本号
     */
    @GET("urbanAreacity/upgradeArea")
    Call<BaseResponse<CheckAreaDataVersion>> checkAreaDataVersion(
            @Query("versionsId") int versionId
    );
}
