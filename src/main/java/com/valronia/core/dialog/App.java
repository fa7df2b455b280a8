package com.valronia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.valronia.core.R;

/**
 * Base of the message dialogs (Remind, RemindTitle, Confirm, ConfirmTitle): DialogStyle theme,
 * cancel settings, and whether a button click closes the dialog.
 */
public class App extends Dialog {

    /**
     * Read by the subclasses' click handlers: true closes the dialog after the button's callback.
     */
    protected boolean AUTO_DISMISS_ON_CLICK = true;

    private boolean cancelable = true;

    public App(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    public void setCancelable(boolean flag) {
        cancelable = flag;
        super.setCancelable(flag);
    }

    public boolean isCancelable() {
        return cancelable;
    }

    public void setCancelEnabled(boolean flag) {
        setCancelable(flag);
    }

    public void setOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    public void setTouchOutsideCancelable(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
    }

    /**
     * Must be called before the dialog is first shown.
     */
    public void setShowTitle(boolean show) {
        if (!show) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
