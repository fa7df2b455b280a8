/*
 * Loading dialog with the LoadingDialogStyle theme that shows the loading_car.gif asset through
 * Glide. The image is loaded in onCreate, loaded again each time the dialog is attached to a
 * window, and cleared on detach. show() and dismiss() log exceptions instead of throwing them.
 */
package com.valronia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.valronia.core.R;
import com.valronia.core.log.Logger;

/**
 * LoadingCarDialog
 */
public class LoadingCarDialog extends Dialog {

    private ImageView loadingImage;

    public LoadingCarDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_loading_car);
        loadingImage = (ImageView) findViewById(R.id.iv_loading_dialog);

        Glide.with(getContext()).load("file:///android_asset/loading_car.gif").into(loadingImage);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // loadingImage stays null until onCreate runs, so the reload is skipped before the view
        // exists.
        if (this.loadingImage != null) {
            Glide.with(getContext()).load("file:///android_asset/loading_car.gif").into(loadingImage);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.loadingImage != null) {
            // Clearing the drawable on detach removes the GIF from the view; the next attach loads
            // it again.
            loadingImage.setImageDrawable(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void show() {
        try {
            super.show();
        } catch (Exception e) {
            Logger.errorWithCause("LoadingCarDialog", "show occur exception", e);
        }
    }

    @Override
    public void dismiss() {
        // Dismissal is attempted only while the dialog is showing, and a failure is logged and
        // swallowed.
        if(isShowing()){
            try {
                super.dismiss();
            } catch (Exception e) {
                Logger.errorWithCause("LoadingCarDialog", "dismiss occur exception", e);
            }
        }
    }
}
