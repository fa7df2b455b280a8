/*
 * Two-button confirmation dialog that shows a message. Each chained setter caches its text in a
 * field and, once onCreate has looked up the views, also writes the text straight to the view, so
 * text can be set before or after the dialog is shown. A click is matched by view id to the left
 * or right ButtonListener callback, and the dialog then dismisses itself only when
 * AUTO_DISMISS_ON_CLICK is true.
 */
package com.valronia.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronia.core.R;

/**
 * ConfirmDialog
 */
public class ConfirmDialog extends App implements View.OnClickListener {

    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private String message;
    private String leftText;
    private String rightText;
    private ButtonListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        setup(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm);

        messageView = findViewById(R.id.tvDialogMessage);
        leftButton = findViewById(R.id.tvDialogLeftButton);
        rightButton = findViewById(R.id.tvDialogRightButton);

        // A null field leaves the layout's default text in place; these checks apply any text
        // cached by setters called before the views existed.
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

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        // The view is null until onCreate runs, so early calls only store the value for onCreate
        // to apply.
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public ConfirmDialog setLeftText(String leftText) {
        this.leftText = leftText;
        if (leftButton != null) {
            leftButton.setText(this.leftText);
        }
        return this;
    }

    public ConfirmDialog setRightText(String rightText) {
        this.rightText = rightText;
        if (rightButton != null) {
            rightButton.setText(this.rightText);
        }
        return this;
    }

    private void setup(Context context) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The listener is called before the optional dismiss; with no listener set, only the
        // dismiss step runs.
        if (id == R.id.tvDialogLeftButton) {
            if (listener != null) {
                listener.onLeftClick(this, v);
            }
            if (AUTO_DISMISS_ON_CLICK) {
                dismiss();
            }
        } else if (id == R.id.tvDialogRightButton) {
            if (listener != null) {
                listener.onRightClick(this, v);
            }
            if (AUTO_DISMISS_ON_CLICK) {
                dismiss();
            }
        }
    }

    public ConfirmDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonListener {

        void onLeftClick(ConfirmDialog dialog, View v);

        void onRightClick(ConfirmDialog dialog, View v);
    }
}
