package com.valronia.thirdplatform;

import com.valronia.customer.api.bean.BindBankCardStatus;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.thirdplatform.facepp.FaceBizToken;
import com.valronia.thirdplatform.oss.OSSInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Oss API
 */
public interface OssApi {

    /**
     * 获取 Oss令牌
     */
    @GET("oss/token.json")
    Call<BaseResponse<OSSInfo>> getOssToken();

    /**
     * 获取 银行卡绑定状态
     */
    @GET("payment/bank/v1/result/get.json")
    Call<BaseResponse<BindBankCardStatus>> getBankCardStatus(@Query("bankCardNo") String bankCardNo);

    /**
     * 获取 人脸值
     */
    @GET("face/getBizToken")
    Call<BaseResponse<FaceBizToken>> getFaceBizToken(@Query("name") String name,
        @Query("idCard") String idCard, @Query("businessCode") Integer businessCode);


}
