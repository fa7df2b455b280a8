/*
 * Loading dialog whose image spins through an endlessly repeating ObjectAnimator on its rotation
 * property. onCreate builds and starts the animator, attaching to a window starts it again, and
 * detaching cancels it, so it runs only while the dialog is on screen. show() and dismiss() catch
 * and log exceptions instead of letting them reach the caller.
 */
package com.valronia.core.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.valronia.core.R;
import com.valronia.core.log.Logger;

/**
 * Loading 动画(原生Loading Dialog)
 */
public class LoadingDialog extends Dialog {

    private ObjectAnimator animator = null;

    public LoadingDialog(Context context) {
        super(context, R.style.LoadingDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
        ImageView imageView = (ImageView)findViewById(R.id.iv_loading_dialog);
        // The image makes one full turn, from 0 to 360 degrees, every 2000 ms at constant speed,
        // which is 180 degrees per second, and restarts from 0 each cycle.
        animator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
        animator.setDuration(2000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE); //无线循环
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The animator is null until onCreate has run, which is why it is checked here and on
        // detach.
        if (this.animator != null)
            this.animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.animator != null)
            this.animator.cancel();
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
        if(isShowing()){
            try {
                super.dismiss();
            } catch (Exception e) {
                Logger.errorWithCause("LoadingCarDialog", "dismiss occur exception", e);
            }
        }
    }
}
