/*
 * Declares one Retrofit GET to application/upgrade, returning UpdateInfo wrapped in BaseResponse.
 */
package com.midarel.update;

import com.midarel.update.bean.UpdateInfo;
import com.valronia.customer.api.response.BaseResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface UpdateApi {
    @GET("application/upgrade")
    Call<BaseResponse<UpdateInfo>> checkUpdate();
}
