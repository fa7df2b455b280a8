package com.valronia.user;

import com.valronia.core.bean.User;
import com.valronia.customer.api.bean.AuthInfoLicense;
import com.valronia.customer.api.bean.License;
import com.valronia.customer.api.bean.OcrInfo;
import com.valronia.customer.api.bean.VerifyCode;
import com.valronia.customer.api.bean.ViolationDetails;
import com.valronia.customer.api.bean.Violations;
import com.valronia.customer.api.response.BaseResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Describe:用户相关API
 */
public interface UserApi {

    /**
     * 登录
     *
     * @param phone  手机号
     * @param code   验证码
     * @param cityId 城市id
     * @return 登录成功的用户信息
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<BaseResponse<User>> login(@Field("phone") String phone,
                                   @Field("code") String code,
                                   @Field("cityId") String cityId);

    /**
     * 登出
     */
    @POST("user/loginOut")
    Call<BaseResponse<Object>> logout();

    /**
     * 发送短信验证码
     *
     * @param phone         手机号码
     * @param isNextCarUser 验证码类型
     * @return 短信验证码
     */
    @FormUrlEncoded
    @POST("user/msgCode.json")
    Call<BaseResponse<VerifyCode>> sendVerifyCode(@Field("phone") String phone,
                                                  @Field("type") int isNextCarUser);

    /**
     * 获取驾驶证照片和OCR信息
     *
     * @param certificateType 证件类型
     * @return 驾驶证照片和OCR信息
     */
    @GET("user/getLicenseInfo.json")
    Call<BaseResponse<AuthInfoLicense>> getLicenseInfo(@Query("type") int certificateType);

    /**
     * 修改个人资料
     *
     * @param email            邮箱
     * @param emergencyName    紧急联系人姓名
     * @param emergencyPhone   紧急联系人手机号
     * @return 修改的结果
     */
    @FormUrlEncoded
    @POST("user/modify")
    Call<BaseResponse<Object>> modifyProfile(@Field("email") String email,
                                             @Field("emergencyName") String emergencyName,
                                             @Field("emergencyPhone") String emergencyPhone);

    /**
     * 获取违章列表
     *
     * @param status 违章状态
     * @return 违章列表
     */
    @GET("api/violation/queryList")
    Call<BaseResponse<ArrayList<Violations>>> getViolationList(@Query("violationStatus") String status);

    /**
     * 获取行驶证信息
     *
     * @param orderId 行驶证参数
     * @return 行驶证信息
     */
    @GET("asset/getVehicleLicense")
    Call<BaseResponse<License>> getVehicleLicense(@Query("vehicleLicense") String orderId);

    /**
     * 获取OCR识别信息
     *
     * @return OCR识别信息
     */
    @GET("ocr/info.json")
    Call<BaseResponse<OcrInfo>> getOcrInfo(@Query("fileURL") String frontImageUrl,
                                           @Query("side") String back,
                                           @Query("licenseType") String mContent);

    /**
     * 身份证验证
     *
     * @param name     姓名
     * @param cardCode 身份证号
     * @param logId    日志ID
     * @return 状态码
     */
    @FormUrlEncoded
    @POST("user/credit/idCardAuthenticate")
    Call<BaseResponse<Object>> verifyIdCard(@Field("name") String name,
                                            @Field("idCardNum") String cardCode,
                                            @Field("logId") String logId);

    /**
     * 获取违章详情
     *
     * @param disposalNum 违章id
     * @return 违章详情
     */
    @GET("api/violation/queryById")
    Call<BaseResponse<ViolationDetails>> getViolationDetails(@Query("violationId") String disposalNum);

    /**
     * 意见反馈
     *
     * @param content 反馈内容
     * @param info    联系方式
     * @return 提交结果
     */
    @GET("user/feedback")
    Call<BaseResponse<Object>> submitFeedback(@Query("comment") String content,
                                              @Query("contact") String info);

    /**
     * 上传违章图片
     *
     * @param violationId 违章id
     * @param violationUrl 违章图片地址
     * @param processUrl  处理图片地址
     * @return 上传结果
     */
    @GET("api/violation/uploadViolationImg")
    Call<BaseResponse<Object>> uploadViolationImage(@Query("violationId") String violationId,
                                                    @Query("violationUrl") String violationUrl,
                                                    @Query("processUrl") String processUrl);
}
