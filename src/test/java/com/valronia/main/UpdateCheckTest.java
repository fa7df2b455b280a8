/*
 * Tests the update check that HomeActivity runs, with the backend replacement answering
 * application/upgrade. In the first test the installed versionCode is lowered to 0 before home
 * starts, and the check is expected to show a forced, non-cancelable RemindTitleDialog. Clicking
 * its single button then opens the download address with ACTION_VIEW. The second test keeps the
 * real version, runs UpdateChecker directly on the home page and expects the no-new-version toast
 * and no forced dialog. forcedDialog finds the dialog by scanning every dialog shown so far.
 */
package com.valronia.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.example.backend.BackendServer;
import com.example.rentalcarapp.R;
import com.midarel.update.dialog.UpdateChecker;
import com.valronia.core.dialog.RemindTitleDialog;
import com.valronia.main.home.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The update check that home runs: application/upgrade against the installed version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * Set afresh before every test by setUp.
     */
    private Application app;

    @Before
    public void setUp() {
        BackendServer.startForTests();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Returns the first RemindTitleDialog in the shown-dialogs list that is still showing, or
     * null; the isShowing check skips dialogs already dismissed.
     */
    private static RemindTitleDialog forcedDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof RemindTitleDialog && d.isShowing()) return (RemindTitleDialog) d;
        }
        return null;
    }

    @Test
    public void olderBuildGetsTheForcedUpdateDialogThatOpensTheDownload() {
        // Editing the package info before home is built means the check compares the backend's
        // answer against versionCode 0.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup();
        // The answer arrives asynchronously, so the dialog has to be polled for.
        HomeActivityTest.waitUntil(() -> forcedDialog() != null);

        RemindTitleDialog dialog = forcedDialog();
        assertNotNull(dialog);
        // Not cancelable, so back or an outside touch cannot dismiss it; the button is the only
        // way on.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.tvDialogSingleButton).performClick();
        // official channel: the browser opens the download address
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The started intent carries the download address as its data.
        assertEquals("https://h5.rental.example/app/latest.apk", next.getDataString());
    }

    @Test
    public void currentBuildIsToldItIsUpToDate() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
        // Runs a check directly on the page that is already set up; the toast below is expected
        // from this call.
        new UpdateChecker(home, true).checkUpdate();
        String upToDate = app.getString(R.string.update_check_no_new_version);
        // Polls for the toast because the answer comes back off the calling thread.
        HomeActivityTest.waitUntil(() -> upToDate.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(upToDate, ShadowToast.getTextOfLatestToast());
        // Being up to date shows only the toast, never the forced dialog.
        assertEquals(null, forcedDialog());
    }
}
