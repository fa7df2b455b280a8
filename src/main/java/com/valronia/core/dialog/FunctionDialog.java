/*
 * Title, message and two-button dialog built directly on Dialog with the DialogStyle theme.
 * onCreate sizes its window to 84% of the screen width with wrap-content height, centres it, then
 * fills the views from text cached by the chained setters. The overridden show() and dismiss()
 * only act when the dialog is not showing or is showing, respectively, so repeated calls do
 * nothing. Every button click notifies the ButtonListener, if any, and then always dismisses.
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
public class FunctionDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private String title;
    private String message;
    private String leftText;
    private String rightText;
    private ButtonListener listener;

    public FunctionDialog(Context context) {
        super(context, R.style.DialogStyle);
        setup(context);
    }

    private void setup(Context context) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_function);

        // getWindow() can return null, in which case the default window size and gravity are kept.
        Window window = getWindow();

        if (window != null) {
            View view = window.getDecorView();
            // Clearing the decor view's padding lets the content span the full width set below.
            view.setPadding(0, 0, 0, 0);

            WindowManager.LayoutParams params = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // For example, a 1080 px wide screen gives 1080 * 0.84 = 907.2, which is truncated to
            // 907 px.
            params.width = (int) (DeviceUtils.getScreenWidth() * 0.84f);
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;

            window.setAttributes(params);
        }

        titleView = findViewById(R.id.tvDialogTitle);
        messageView = findViewById(R.id.tvDialogMessage);
        leftButton = findViewById(R.id.tvDialogLeftButton);
        rightButton = findViewById(R.id.tvDialogRightButton);

        // Null fields keep the layout's text; non-null ones were set before the views were found.
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (leftText != null) {
            leftButton.setText(leftText);
        }

        if (rightText != null) {
            rightButton.setText(rightText);
        }

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void show() {
        //防止弹出框已经显示不需要重新显示
        if (!isShowing()){
            super.show();
        }
    }

    /**
     * Skipping dismiss when the dialog is not showing makes it safe to call twice, for instance
     * from a listener and then again from onClick.
     */
    @Override
    public void dismiss() {
        if(isShowing()){
            super.dismiss();
        }
    }

    public FunctionDialog setTitle(String title) {
        this.title = title;
        // A setter updates the view directly only after onCreate; before that the value waits in
        // the field.
        if (titleView != null) {
            titleView.setText(this.title);
        }
        return this;
    }

    public FunctionDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public FunctionDialog setLeftText(String leftText) {
        this.leftText = leftText;
        if (leftButton != null) {
            leftButton.setText(this.leftText);
        }
        return this;
    }

    public FunctionDialog setRightText(String rightText) {
        this.rightText = rightText;
        if (rightButton != null) {
            rightButton.setText(this.rightText);
        }
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvDialogLeftButton) {
            if (listener != null) {
                listener.onLeftClick(this, v);
            }
            // This dialog always closes after a button click, even with no listener, rather than
            // depending on an auto-dismiss flag.
            dismiss();
        } else if (id == R.id.tvDialogRightButton) {
            if (listener != null) {
                listener.onRightClick(this, v);
            }
            dismiss();
        }
    }

    public FunctionDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonListener {

        void onLeftClick(FunctionDialog dialog, View v);

        void onRightClick(FunctionDialog dialog, View v);
    }
}
