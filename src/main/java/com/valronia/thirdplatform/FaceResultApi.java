package com.valronia.thirdplatform;

import com.valronia.customer.api.response.BaseResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 人脸检测结果 API
 */
public interface FaceResultApi {

    /**
     * 上传人脸检测结果 应用返回
     */
    @Multipart
    @POST("face/faceResult")
    Call<BaseResponse<Boolean>> uploadFaceResult(@Part MultipartBody.Part images, @Part("bizSign") RequestBody bizSign,
        @Part("bizToken") RequestBody bizToken, @Part("sign") RequestBody sign);

}
