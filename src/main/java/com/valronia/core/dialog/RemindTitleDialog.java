/*
 * Single-button dialog with a title and a message, inflated from its own layout. Setters keep
 * their text in fields and write it to the views as soon as onCreate has looked them up, so they
 * can be chained before or after showing. A button click reaches the ButtonListener first, when
 * one is set, and closes the dialog afterwards only if AUTO_DISMISS_ON_CLICK is true.
 */
package com.valronia.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronia.core.R;

/**
 * RemindTitleDialog
 */
public class RemindTitleDialog extends App implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private TextView button;

    private String title;
    private String message;
    private String buttonText;

    private ButtonListener listener;

    public RemindTitleDialog(Context context) {
        super(context);
        setup(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_remind_title);

        titleView = findViewById(R.id.tvDialogTitle);
        messageView = findViewById(R.id.tvDialogMessage);
        button = findViewById(R.id.tvDialogSingleButton);

        // Values that are still null are skipped, so the layout's default texts remain.
        if (title != null) {
            titleView.setText(title);
        }

        if (message != null) {
            messageView.setText(message);
        }

        if (buttonText != null) {
            button.setText(buttonText);
        }

        button.setOnClickListener(this);
    }

    public RemindTitleDialog setTitle(String title) {
        this.title = title;
        // Before onCreate the view is null, and the title waits in the field for onCreate to apply
        // it.
        if (titleView != null) {
            titleView.setText(this.title);
        }
        return this;
    }

    public RemindTitleDialog setMessage(String message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public RemindTitleDialog setButtonText(String text) {
        this.buttonText = text;
        if (button != null) {
            button.setText(this.buttonText);
        }
        return this;
    }

    private void setup(Context context) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks from views other than the single button fall through without effect.
        if (id == R.id.tvDialogSingleButton) {
            if (listener != null) {
                listener.onButtonClick(this, v);
            }
            if (AUTO_DISMISS_ON_CLICK) {
                dismiss();
            }
        }
    }

    /**
     * The listener is looked up on each click, so it may be set or replaced at any time; null
     * disables it.
     */
    public RemindTitleDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonListener {
        void onButtonClick(RemindTitleDialog dialog, View v);
    }
}
