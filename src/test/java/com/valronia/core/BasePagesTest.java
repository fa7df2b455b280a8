package com.valronia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valronia.activity.BaseActivity;
import com.valronia.base.page.BasePresenter;
import com.valronia.base.page.MvpView;
import com.valronia.core.permission.PermissionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/** Pages and presenters: requests die with the page; permissions come back through the callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BasePagesTest {

    public static class Page extends BaseActivity {
    }

    static class PagePresenter extends BasePresenter<MvpView> {
        void track(Call<?> call) {
            cancelWhenDetached(call);
        }

        boolean detached() {
            return isViewDetached();
        }
    }

    interface Api {
        @GET("ping")
        Call<ResponseBody> ping();
    }

    private Api api;

    @Before
    public void setUp() {
        AppContext.INSTANCE.init(RuntimeEnvironment.getApplication(), false);
        api = new Retrofit.Builder().baseUrl("http://localhost/").build().create(Api.class);
    }

    @Test
    public void pendingCallsAreCancelledWhenThePageCloses() {
        ActivityController<Page> controller = Robolectric.buildActivity(Page.class).setup();
        Page page = controller.get();
        PagePresenter presenter = new PagePresenter();
        presenter.attachView(page, page);
        assertFalse(presenter.detached());
        assertTrue(page.isActive());

        Call<ResponseBody> call = api.ping();
        presenter.track(call);
        controller.pause().stop().destroy();
        assertFalse(page.isAlive());
        assertTrue(presenter.detached());

        presenter.onDestroy();
        assertTrue(call.isCanceled());
        // a call made after the page closed is cancelled at once
        Call<ResponseBody> late = api.ping();
        presenter.track(late);
        assertTrue(late.isCanceled());
    }

    @Test
    public void permissionsAskedOnlyForWhatIsMissing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions("android.permission.CAMERA");
        final List<String> results = new ArrayList<>();

        PermissionManager.INSTANCE.requestPermissions(activity, new ArrayList<>(Arrays.asList("android.permission.CAMERA")),
                (denied, granted) -> {
                    results.add(denied + " " + granted);
                    return Unit.INSTANCE;
                });
        assertEquals("[[] true]", results.toString());

        PermissionManager.INSTANCE.requestPermissions(activity,
                new ArrayList<>(Arrays.asList("android.permission.CAMERA", "android.permission.READ_PHONE_STATE")),
                (denied, granted) -> {
                    results.add(denied + " " + granted);
                    return Unit.INSTANCE;
                });
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PermissionManager.RequestFragment fragment = (PermissionManager.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("core_permission_request");
        assertEquals("[android.permission.READ_PHONE_STATE]", Arrays.toString(fragment.getPermissions()));
        fragment.onRequestPermissionsResult(1, fragment.getPermissions(), new int[]{-1});
        assertEquals("[android.permission.READ_PHONE_STATE] false", results.get(1));
    }
}
