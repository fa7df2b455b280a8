/*
 * Confirmation dialog with a title, a message and left and right buttons, inflated from its own
 * layout. Every setter stores its text and, if onCreate has already found the matching view,
 * updates that view at once; onCreate applies whatever was stored earlier. Button clicks are told
 * apart by view id, passed to the ButtonListener if one is set, and followed by dismiss() when
 * AUTO_DISMISS_ON_CLICK holds.
 */
package com.valronia.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronia.core.R;

/**
 * ConfirmTitleDialog
 */
public class ConfirmTitleDialog extends App implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView leftButton;
    private TextView rightButton;

    private String title;

    private String message;
    private String leftText;
    private String rightText;
    private ButtonListener listener;

    public ConfirmTitleDialog(Context context) {
        super(context);
        setup(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_confirm_title);

        titleView = findViewById(R.id.tvDialogTitle);
        messageView = findViewById(R.id.tvDialogMessage);
        leftButton = findViewById(R.id.tvDialogLeftButton);
        rightButton = findViewById(R.id.tvDialogRightButton);

        // Only non-null stored values are applied, so any text left null keeps whatever the layout
        // defines.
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

        // Both buttons share this dialog as their click listener, and onClick separates them by
        // view id.
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public ConfirmTitleDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public ConfirmTitleDialog setTitle(String title) {
        this.title = title;
        // Before onCreate the view is null, so the title is only kept in the field until onCreate
        // sets it.
        if (titleView != null) {
            titleView.setText(this.title);
        }
        return this;
    }

    public ConfirmTitleDialog setLeftText(String leftText) {
        this.leftText = leftText;
        if (leftButton != null) {
            leftButton.setText(this.leftText);
        }
        return this;
    }

    public ConfirmTitleDialog setRightText(String rightText) {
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
        // Ids other than the two button ids are ignored; each branch notifies the listener first,
        // then dismisses if the flag allows.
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

    /**
     * A null listener is allowed and turns the callbacks off; it is read at click time, so it can
     * be replaced while the dialog is shown.
     */
    public ConfirmTitleDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonListener {

        void onLeftClick(ConfirmTitleDialog dialog, View v);

        void onRightClick(ConfirmTitleDialog dialog, View v);
    }
}
