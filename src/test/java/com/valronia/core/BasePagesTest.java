/*
 * Tests of the page base classes under Robolectric. A presenter attached to a page cancels its
 * tracked Retrofit calls once the page is gone. A paged-list presenter drops a next-page request
 * while the first page is still loading, and reports footer flags for each answer.
 * PermissionManager asks only for permissions not yet granted. Small subclasses open up protected
 * members and make server answers explicit: loadData only records the page, and answer later
 * supplies the items and the result.
 */
package com.valronia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.valronia.activity.BaseActivity;
import com.valronia.base.page.BasePresenter;
import com.valronia.base.page.MvpView;
import com.valronia.core.emptyview.EmptyView;
import com.valronia.core.permission.PermissionManager;
import com.valronia.list.adapter.BaseListAdapter;
import com.valronia.list.adapter.FlagListener;
import com.valronia.list.adapter.PagedListPresenter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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
public class BasePagesTest {

    /**
     * An empty BaseActivity, so a controller can drive its lifecycle.
     */
    public static class Page extends BaseActivity {
    }

    static class PagePresenter extends BasePresenter<MvpView> {
        /**
         * Opens the protected cancelWhenDetached and isViewDetached to the test.
         */
        void track(Call<?> call) {
            cancelWhenDetached(call);
        }

        boolean detached() {
            return isViewDetached();
        }
    }

    /** A list page: the SmartRefresh footer state is what onFlagsChanged hands on. */
    public static class ListPage extends BaseActivity implements FlagListener<String> {
        /**
         * The test reads only item counts; any attempt to build a row throws.
         */
        final BaseListAdapter<String> adapter = new BaseListAdapter<String>(this) {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                throw new UnsupportedOperationException();
            }
        };
        /**
         * Each onFlagsChanged call as "success/noMoreData", e.g. "true/false".
         */
        final List<String> flags = new ArrayList<>();

        @Override
        public BaseListAdapter<String> getAdapter() {
            return adapter;
        }

        @Override
        public EmptyView getEmptyView() {
            return null;
        }

        @Override
        public void onFlagsChanged(boolean success, boolean noMoreData) {
            flags.add(success + "/" + noMoreData);
        }

        @Override
        public void setEnabled(boolean enabled) {
        }
    }

    /** Serves TOTAL items, pageSize at a time, as the list endpoints do. */
    static class PagePresenterOfList extends PagedListPresenter<String, ListPage> {
        static final int TOTAL = 15;
        final List<Integer> requested = new ArrayList<>();

        @Override
        protected void loadData(int page, int pageSize) {
            // Only records the page; nothing answers until answer is called, so the test decides
            // when each page arrives.
            requested.add(page);
        }

        void answer(boolean ok) {
            // Always answers the most recently requested page.
            int page = requested.get(requested.size() - 1);
            if (ok) {
                ArrayList<String> items = new ArrayList<>();
                // Items from (page-1)*size up to min(TOTAL, page*size). With a page size of 10,
                // page 2 would give item10..item14.
                for (int i = (page - 1) * getPageSize(); i < Math.min(TOTAL, page * getPageSize()); i++) {
                    items.add("item" + i);
                }
                if (page == 1) {
                    getView().getAdapter().setItems(items);
                } else {
                    getView().getAdapter().addItems(items);
                }
            }
            // A failed answer adds no items and passes a total of 0.
            onLoadResult(page, ok, isPageValid(ok, ok ? TOTAL : 0), false);
        }
    }

    interface Api {
        @GET("ping")
        Call<ResponseBody> ping();
    }

    private Api api;

    @Before
    public void setUp() {
        // Calls are created and cancelled but never executed, so no server is needed; Retrofit
        // requires the base URL to end in "/".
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
        // Destroying the page marks the presenter detached; the call itself is checked for
        // cancellation only after presenter.onDestroy.
        controller.pause().stop().destroy();
        assertFalse(page.isAlive());
        assertTrue(presenter.detached());

        presenter.onDestroy();
        assertTrue(call.isCanceled());
        // a call made after the page closed is cancelled at once
        Call<ResponseBody> late = api.ping();
        // Once detached, tracking a call cancels it at once.
        presenter.track(late);
        assertTrue(late.isCanceled());
    }

    @Test
    public void pagedListStopsAtTheLastPage() {
        ListPage page = Robolectric.buildActivity(ListPage.class).setup().get();
        PagePresenterOfList presenter = new PagePresenterOfList();
        presenter.attachView(page, page);

        // requested stays [1]: the next-page request made while page 1 loads leaves no trace.
        presenter.loadFirstPage();
        presenter.loadNextPage();   // dropped: the first page is still loading
        presenter.answer(true);
        assertEquals("[1]", presenter.requested.toString());
        assertEquals("[true/false]", page.flags.toString());

        presenter.loadNextPage();
        // Reports false/false; the next loadNextPage asks for page 2 again, not page 3.
        presenter.answer(false);    // a failed page is asked for again
        presenter.loadNextPage();
        // Page 2 fills the adapter to all 15 items and reports true/true: no more data.
        presenter.answer(true);
        assertEquals("[1, 2, 2]", presenter.requested.toString());
        assertEquals(15, page.adapter.getItemCount());
        assertEquals("[true/false, false/false, true/true]", page.flags.toString());
    }

    @Test
    public void permissionsAskedOnlyForWhatIsMissing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // CAMERA is granted first, so the first request finishes at once with nothing denied and
        // the callback gets "[] true".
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
        // Lets the fragment transaction commit so the request fragment can be found by its tag.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        PermissionManager.RequestFragment fragment = (PermissionManager.RequestFragment)
                activity.getSupportFragmentManager().findFragmentByTag("core_permission_request");
        // Only READ_PHONE_STATE, the permission not yet granted, is asked for.
        assertEquals("[android.permission.READ_PHONE_STATE]", Arrays.toString(fragment.getPermissions()));
        // -1 is PackageManager.PERMISSION_DENIED, so the callback gets that permission as denied
        // and false.
        fragment.onRequestPermissionsResult(1, fragment.getPermissions(), new int[]{-1});
        assertEquals("[android.permission.READ_PHONE_STATE] false", results.get(1));
    }
}
