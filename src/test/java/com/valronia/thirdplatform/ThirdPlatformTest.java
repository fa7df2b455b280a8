/*
 * Tests the app's wrappers around third-party parts under Robolectric against the backend
 * replacement, which starts once for the whole class: map location with distances and POI search,
 * the face check, the web page with its payment hand-off, picking or capturing an image with
 * upload, and the navigation sheet. Before each test, setUp re-initialises AppContext and ARouter
 * on the new Application and logs out any user. After each test, tearDown clears the
 * meglive.result property that the cancel case sets. Asynchronous answers are awaited with
 * waitFor, and backend side effects are read from the backend's log file.
 */
package com.valronia.thirdplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.LatLng;
import com.example.backend.BackendServer;
import com.valronia.activity.BaseActivity;
import com.valronia.core.AppContext;
import com.valronia.customer.api.UserManager;
import com.valronia.customer.api.bean.Shop;
import com.valronia.customer.api.event.EventResult;
import com.valronia.thirdplatform.amap.AMapManager;
import com.valronia.thirdplatform.amap.AmapPoint;
import com.valronia.thirdplatform.amap.NavigationDialog;
import com.valronia.thirdplatform.amap.MapAddress;
import com.valronia.thirdplatform.facepp.FaceDetectHelper;
import com.valronia.thirdplatform.image.ImageGetter;
import com.valronia.thirdplatform.image.ImageGetterActivity;
import com.valronia.thirdplatform.web.WebViewActivity;
import com.valronia.user.UserJobsTest;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** Location and distances, the face check, the web page and its H5 payment, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdPlatformTest {

    /** A page that hosts the face check, as the guide screens do. */
    public static class Host extends BaseActivity {
    }

    /**
     * Collects the result code of each EventResult posted while it is registered; the subscriber
     * method must be public for EventBus to call it.
     */
    public static class Results {
        final ArrayList<String> codes = new ArrayList<>();

        @Subscribe
        public void on(EventResult event) {
            codes.add(event.getResult());
        }
    }

    private Application app;

    /**
     * The backend starts once per class; the per-test setup only resets app-side state.
     */
    @BeforeClass
    public static void backend() {
        BackendServer.startForTests();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test a new Application, so AppContext and ARouter are initialised
        // on that instance every time.
        AppContext.INSTANCE.init(app, false);
        ARouter.init(app);
        // Tests that never log in start logged out, and a login from an earlier test does not
        // carry over.
        UserManager.getInstance().clearUser();
    }

    @After
    public void tearDown() {
        // Set only by the face-check cancel case; clearing it keeps later tests on the default
        // face-check result.
        System.clearProperty("meglive.result");
    }

    /**
     * Unlike OrderTestSupport.waitUntil, this checks the condition before idling, then idles the
     * main looper and sleeps 20 ms per round, failing with "no answer" after 20 seconds.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("no answer");
            Thread.sleep(20);
        }
    }

    /**
     * Reads the whole backend.log from the directory named by the backend.dir system property as
     * UTF-8; backend side effects are checked by searching this text.
     */
    private static String backendLog() throws Exception {
        return new String(Files.readAllBytes(new File(System.getProperty("backend.dir"), "backend.log").toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Only the coordinates matter for the distance calculation.
     */
    private static Shop shop(double lat, double lng) {
        Shop shop = new Shop();
        shop.setLatitude(lat);
        shop.setLongitude(lng);
        return shop;
    }

    @Test
    public void locationFixGivesTheCityAndShopDistances() throws Exception {
        AtomicReference<AMapLocation> fix = new AtomicReference<>();
        // The callback is a Kotlin function type, so the Java lambda must return
        // kotlin.Unit.INSTANCE.
        AMapManager.INSTANCE.startLocation(location -> {
            fix.set(location);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> fix.get() != null);
        // After the fix, the manager keeps the city code and the same location object as its last
        // location.
        assertEquals("010", AMapManager.INSTANCE.getCityCode());
        assertEquals(fix.get(), AMapManager.INSTANCE.getLastLocation());

        // Guomao (5.5 km east of the fix) and the capital airport (about 26 km north-east), in list order
        ArrayList<Shop> shops = new ArrayList<>();
        shops.add(shop(39.909104, 116.461841));
        shops.add(shop(40.080525, 116.603039));
        AtomicReference<Boolean> ready = new AtomicReference<>();
        // calculateDistances writes a distance and a duration into each Shop in place and reports
        // only a success flag to the callback.
        AMapManager.INSTANCE.calculateDistances(shops, new LatLng(fix.get().getLatitude(), fix.get().getLongitude()), ok -> {
            ready.set(ok);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> ready.get() != null);
        assertTrue(ready.get());
        // Allowed error is 60 m around 5490 m for the near shop and 1000 m around 26000 m for the
        // far one.
        assertEquals(5490, shops.get(0).getDistanceToLocation(), 60);
        assertEquals(26000, shops.get(1).getDistanceToLocation(), 1000);
        assertTrue(shops.get(0).getDurationToLocation() < shops.get(1).getDurationToLocation());

        // POI search keeps to the city and sorts by distance
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).get();
        // searchPois takes an activity, which is built here without running its lifecycle.
        AtomicReference<ArrayList<MapAddress>> found = new AtomicReference<>();
        AMapManager.INSTANCE.searchPois(activity, "站", "010", (ok, list) -> {
            found.set(list);
            return kotlin.Unit.INSTANCE;
        });
        waitFor(() -> found.get() != null);
        // The fixed count and first name match the POI data this search gets back for the keyword
        // and city code.
        assertEquals(4, found.get().size()); // three stations and the airport terminal (航站楼)
        assertEquals("北京站", found.get().get(0).getName());
        // Each entry must be no farther than the next, so the list is sorted by non-decreasing
        // distance.
        for (int i = 1; i < found.get().size(); i++) {
            assertTrue(found.get().get(i - 1).getDistance() <= found.get().get(i).getDistance());
        }
    }

    /**
     * Both Boolean fields stay null until a callback runs, which is what waitFor polls; onResult
     * marks failure and records the message and whether it counts as failed.
     */
    private static class Outcome implements FaceDetectHelper.FaceDetectCallback {
        Boolean success;
        String message;
        Boolean fail;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onResult(String msg, boolean fail) {
            success = false;
            message = msg;
            this.fail = fail;
        }
    }

    @Test
    public void faceCheckHandsTheBizTokenBackToTheBackend() throws Exception {
        // The backend's log line for a passed check names this phone number.
        UserJobsTest.loginThroughApi("13800000071");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Host is a BaseActivity, the kind of page the face check needs.
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        Outcome passed = new Outcome();
        // The last int appears as "business 2" in the backend log line, so each call is identified
        // there by this value.
        new FaceDetectHelper(host, "张三", "110101199001011234", 2, passed).start();
        waitFor(() -> passed.success != null);
        assertTrue(passed.message, passed.success);
        assertTrue(backendLog().contains("FACE passed 13800000071 business 2"));

        // a user who leaves the check: no upload, reported as not failed
        System.setProperty("meglive.result", "USER_CANCEL");
        Outcome cancelled = new Outcome();
        new FaceDetectHelper(host, "张三", "110101199001011234", 3, cancelled).start();
        waitFor(() -> cancelled.success != null);
        // A user who leaves the check gets onResult with fail set to false.
        assertEquals(Boolean.FALSE, cancelled.fail);
        // With no upload for business 3, the log has no line for it.
        assertTrue(!backendLog().contains("business 3"));
    }

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares any CharSequence, including spanned text, and null comes back when nothing matches.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void webPageOpensByRouteAndAnAlipayPageAnswersUnpaid() throws Exception {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ARouter.getInstance().build("/web/web")
                .withString("url", "https://h5.example/h5/pay.html")
                .withString("title", "支付")
                .withInt("from", 2)
                .navigation(host);
        // The route starts from the host, so the intent is taken from the host's shadow instead of
        // the application's.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.web_view);
        // The URL extra is loaded as given.
        assertEquals("https://h5.example/h5/pay.html", shadowOf(web).getLastLoadedUrl());
        assertNotNull(findText(page.getWindow().getDecorView(), "支付"));
        // The page registers a JavaScript interface under the name "valronia".
        assertNotNull(shadowOf(web).getJavascriptInterface("valronia"));

        // the page moves on to Alipay's H5 cashier: the SDK takes it over; billing answers unpaid
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            // Calls the WebViewClient directly with the cashier URL, as if the page had navigated
            // there; the result then arrives as an EventResult.
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://mclient.alipay.com/cashier/mobilepay.htm?id=1");
            waitFor(() -> !results.codes.isEmpty());
        } finally {
            // Unregistered in finally, so a timeout does not leave the collector on the shared
            // EventBus for later tests.
            EventBus.getDefault().unregister(results);
        }
        // The first code posted is compared as a fixed string.
        assertEquals("4000", results.codes.get(0));
        // The page finishes, and the web view never loads the cashier URL: the last loaded URL is
        // still the original page.
        assertTrue(page.isFinishing());
        assertEquals("https://h5.example/h5/pay.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pickedImageIsCompressedAndUploaded() throws Exception {
        UserJobsTest.loginThroughApi("13800000072");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The gallery intent must resolve to an activity, so a resolve entry is registered for
        // exactly this action, URI and type.
        Intent pick = new Intent(Intent.ACTION_PICK)
                .setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "gallery";
        gallery.activityInfo.name = "Gallery";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File picture = new File(app.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 3200×2400 JPEG at quality 90, twice the 1600 limit on its longer side.
            Bitmap.createBitmap(3200, 2400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Host host = Robolectric.buildActivity(Host.class).setup().get();
        AtomicReference<String> uploaded = new AtomicReference<>();
        ImageGetter getter = new ImageGetter(host, new ImageGetter.Callback() {
            @Override
            public void onSuccess(File file, String fileUrl) {
                uploaded.set(fileUrl);
            }

            @Override
            public void onError() {
                uploaded.set("error");
            }
        });
        // The last two arguments, 1600 and 1600, match the longest side checked after upload;
        // "idPhoto" shows up in the uploaded file name.
        getter.launch("idPhoto", false, 1, 1, true, 1600, 1600);
        // launch starts ImageGetterActivity from the host, and the panel is built from that
        // intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        ImageGetterActivity panel = Robolectric.buildActivity(ImageGetterActivity.class, started).setup().get();
        panel.findViewById(R.id.tv_image_getter_gallery).performClick();
        Intent asked = shadowOf(panel).getNextStartedActivityForResult().intent;
        // The panel may start other activities for result before the gallery, so intents are read
        // until the ACTION_PICK one turns up.
        while (!Intent.ACTION_PICK.equals(asked.getAction())) {
            asked = shadowOf(panel).getNextStartedActivityForResult().intent; // the gallery, after the panel itself
        }
        // The file URI is delivered as the gallery's result, which starts compression and upload.
        shadowOf(panel).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> uploaded.get() != null);
        getter.release();

        String url = uploaded.get();
        // The uploaded URL carries the name given to launch.
        assertTrue(url, url.startsWith("https://oss.rental.example/app/images/idPhoto-"));
        try (InputStream in = new URL(url).openStream()) {
            android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            // Only the bounds are decoded: 3200×2400 scaled so the longer side is 1600 gives
            // 1600×1200, so the larger dimension must be 1600.
            android.graphics.BitmapFactory.decodeStream(in, null, size);
            assertEquals(1600, Math.max(size.outWidth, size.outHeight));
        }
    }

    @Test
    public void cameraChoiceHandsTheCaptureAFileOfTheApp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "Camera";
        // Without this entry the capture intent would not resolve to any camera activity.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ImageGetter getter = new ImageGetter(host, new ImageGetter.Callback() {
            @Override
            public void onSuccess(File file, String fileUrl) {
            }

            @Override
            public void onError() {
            }
        });
        getter.launch("idPhoto", false, 1, 1, true, 1600, 1600);
        ImageGetterActivity panel = Robolectric.buildActivity(ImageGetterActivity.class, shadowOf(host).getNextStartedActivity())
                .setup().get();
        panel.findViewById(R.id.tv_image_getter_capture).performClick(); // used to throw: no FileProvider root for the file
        Intent asked = shadowOf(panel).getNextStartedActivityForResult().intent;
        // As with the gallery, earlier intents for result are skipped until the capture one.
        while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction())) {
            asked = shadowOf(panel).getNextStartedActivityForResult().intent;
        }
        Uri output = asked.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        // The output URI comes from the app's FileProvider authority and points into the
        // image_upload directory.
        assertEquals(app.getPackageName() + ".fileprovider", output.getAuthority());
        assertTrue(output.getPath(), output.getPath().contains("/image_upload/"));
        getter.release();
    }

    @Test
    public void navigationSheetOpensTheMapAppOrSaysItIsMissing() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        NavigationDialog sheet = new NavigationDialog();
        sheet.setSelectedPoint(AmapPoint.Companion.create("国贸店", 39.909104, 116.461841));
        // Idling after show lets the fragment transaction run, so the sheet has a view to click.
        sheet.show(host.getSupportFragmentManager(), "navigation");
        shadowOf(Looper.getMainLooper()).idle();
        // With nothing registered to handle the map app's intent, the click shows the
        // not-installed toast.
        sheet.getView().findViewById(R.id.tv_navigation_amap).performClick();
        assertEquals(app.getString(R.string.thirdplatform_not_install_amap_map), ShadowToast.getTextOfLatestToast());

        ResolveInfo amap = new ResolveInfo();
        amap.activityInfo = new android.content.pm.ActivityInfo();
        amap.activityInfo.packageName = "com.autonavi.minimap";
        amap.activityInfo.name = "Navi";
        // The resolve entry matches only when data, package and category are the same as in the
        // intent the sheet builds.
        Intent navi = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication=amap&lat=39.909104"
                + "&lon=116.461841&keywords=国贸店&dev=0&style=2")).setPackage("com.autonavi.minimap").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(navi, amap);
        sheet.getView().findViewById(R.id.tv_navigation_amap).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        // The sheet starts the navigation intent with the chosen point's name and coordinates.
        assertEquals(navi.getData(), started.getData());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the sheet has dismissed itself once it launched the map app.
        assertTrue(!sheet.isAdded());
    }
}
