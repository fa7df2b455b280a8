/*
 * Tests of ConfirmDialog and RemindDialog shown through DialogUtils.show on a plain activity.
 * Their texts land in the right views, and the clicked button's listener runs before the dialog
 * closes. The last case shows that DialogUtils.show shows nothing for an activity that is
 * finishing.
 */
package com.valronia.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.valronia.core.dialog.ConfirmDialog;
import com.valronia.core.dialog.DialogUtils;
import com.valronia.core.dialog.RemindDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The message dialogs show their texts, call back per button and close after the click. */
@RunWith(RobolectricTestRunner.class)
public class CoreDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void confirmButtonsCallBackAndDismiss() {
        final List<String> clicks = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity)
                .setMessage("取消订单？").setLeftText("否").setRightText("是")
                .setListener(new ConfirmDialog.ButtonListener() {
                    @Override
                    public void onLeftClick(ConfirmDialog d, View v) {
                        clicks.add("left");
                    }

                    @Override
                    public void onRightClick(ConfirmDialog d, View v) {
                        // Records isShowing at callback time; "right:true" proves the listener
                        // runs before the dialog is dismissed.
                        clicks.add("right:" + d.isShowing());
                    }
                });
        DialogUtils.show(activity, dialog);
        assertTrue(dialog.isShowing());
        assertEquals("取消订单？", ((TextView) dialog.findViewById(R.id.tvDialogMessage)).getText().toString());
        TextView right = dialog.findViewById(R.id.tvDialogRightButton);
        assertEquals("是", right.getText().toString());

        right.performClick();
        assertEquals("[right:true]", clicks.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void remindButtonAndFinishedPage() {
        final int[] clicks = {0};
        RemindDialog dialog = new RemindDialog(activity).setListener(new RemindDialog.ButtonListener() {
            @Override
            public void onButtonClick(RemindDialog d, View v) {
                clicks[0]++;
            }
        });
        // With both outside-touch and back cancelling off, isCancelable reads false; only the
        // button closes the dialog.
        dialog.setOutsideCancelable(false);
        dialog.setCancelEnabled(false);
        assertFalse(dialog.isCancelable());
        DialogUtils.show(activity, dialog);
        dialog.findViewById(R.id.tvDialogSingleButton).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());

        // a page that is closing shows nothing
        activity.finish();
        // finish has marked the activity as finishing, so show must leave this dialog hidden.
        RemindDialog late = new RemindDialog(activity);
        DialogUtils.show(activity, late);
        assertFalse(late.isShowing());
    }
}
