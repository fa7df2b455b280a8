/*
 * Fetches the user's personal info when the splash screen starts and reports the outcome to the
 * attached SplashView. The call is tied to the presenter's lifetime, and each callback returns
 * early once the view is detached. On data, a non-null user info is written to UserManager and a
 * user-info-change event is posted on the default EventBus before onLoginSuccess; otherwise
 * onResult reports onLoginFailed.
 */
package com.valronia.main.splash;

import com.valronia.base.page.BasePresenter;
import com.valronia.core.bean.event.EventLoginStateChange;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.bean.UserInfo;
import com.valronia.customer.api.callback.BaseApiCallback;
import com.valronia.customer.api.client.ApiServiceFactory;
import com.valronia.customer.api.response.BaseResponse;
import com.valronia.customer.api.service.ApiService;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

public final class SplashPresenter extends BasePresenter<SplashView> {

    /**
     * 拉取用户信息，结果通知给 SplashView
     */
    public final void start() {
        ApiService apiService = ApiServiceFactory.create(ApiService.class);
        Call<BaseResponse<UserInfo>> userInfoCall = apiService.getPersonalInfo();
        // Registered before enqueue, so detaching the view can cancel the request while it is
        // still in flight.
        cancelWhenDetached(userInfoCall);

        userInfoCall.enqueue(new BaseApiCallback<UserInfo>(false, false) {
            @Override
            public void onResult(Integer errCode, Throwable t, boolean isSuccess) {
                // Skips the view once it is detached; getView is also checked for null below.
                if (isViewDetached()) {
                    return;
                }

                SplashView view = getView();
                if (view != null) {
                    view.onLoginFailed();
                }
            }

            @Override
            public void onData(UserInfo userInfo) {
                handleUserInfo(userInfo);
            }

            // A null userInfo still ends in onLoginSuccess; only the UserManager update and the
            // event are skipped.
            public void handleUserInfo(UserInfo userInfo) {
                if (isViewDetached()) {
                    return;
                }

                // 刷新用户信息
                if (userInfo != null) {
                    UserManager.getInstance().updateUserInfo(userInfo);
                    // Posted only after updateUserInfo, so subscribers that react to the event
                    // read the new user info.
                    EventBus.getDefault().post(EventLoginStateChange.Companion.create(EventLoginStateChange.TYPE_USER_INFO_CHANGE));
                }

                SplashView view = getView();
                if (view != null) {
                    view.onLoginSuccess();
                }
            }
        });
    }
}
