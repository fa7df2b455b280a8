/*
 * Tips dialog on the DialogStyle theme with a title, one button, and a message that may be a
 * styled CharSequence. onCreate sizes the window to 80% of the screen width and 61% of its height,
 * then writes the cached texts into the views. A tap on the root layout dismisses the dialog, and
 * the button calls the ConfirmListener, if any, before dismissing. show() and dismiss() are
 * guarded by isShowing(), so repeated calls do nothing.
 */
package com.valronia.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valronia.core.R;
import com.valronia.core.device.DeviceUtils;

/**
 * 消息类型的弹出框
 */
public class TipsDialog extends Dialog {

    private TextView titleView;
    private TextView messageView;
    private TextView button;

    private String title;
    private CharSequence message;
    private String buttonText;
    private ConfirmListener listener;


    public TipsDialog(Context context) {
        super(context, R.style.DialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_tips);

        Window window = getWindow();
        int screenHeight = DeviceUtils.getScreenHeight();
        int screenWidth = DeviceUtils.getScreenWidth();

        if (window != null) {
            View view = window.getDecorView();
            view.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // For a 1080 x 1920 screen, 1080 * 0.8 gives 864 px wide, and 1920 * 0.61 = 1171.2 is
            // truncated to 1171 px high.
            params.width = (int) (screenWidth * 0.8);
            params.height = (int) (screenHeight * 0.61);

            window.setAttributes(params);
        }

        titleView = findViewById(R.id.tv_dialog_title);
        messageView = findViewById(R.id.tv_dialog_message);
        button = findViewById(R.id.tv_dialog_button);

        // A tap that reaches the root layout closes the dialog without calling the listener.
        findViewById(R.id.ll_dialog_tips_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // These checks guard only against missing views, so even null text is passed on, and
        // TextView shows it as empty.
        if (titleView != null) {
            titleView.setText(title);
        }

        if (messageView != null) {
            messageView.setText(message);
        }

        if (button != null) {
            button.setText(buttonText);

            button.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                    // The listener runs first, and dismiss() follows whether or not a listener is
                    // set.
                    if (listener != null){
                        listener.onConfirm();
                    }

                    dismiss();
                }
            });
        }
    }

    @Override
    public void show() {
        if (!isShowing()){
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
    }

    public TipsDialog setTitle(String title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }

    public TipsDialog setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public TipsDialog setButtonText(String s){
        this.buttonText = s;
        if (button != null){
            button.setText(s);
        }
        return this;
    }

    public interface ConfirmListener{
        void onConfirm();
    }

}
