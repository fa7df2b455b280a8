/*
 * Single-button reminder dialog that shows a message. setMessage and setButtonText cache their
 * text and also update the view once onCreate has found it; onCreate applies any text cached
 * earlier. A click on the button calls the ButtonListener, if set, and then dismisses the dialog
 * only when AUTO_DISMISS_ON_CLICK is true.
 */
package com.valronia.core.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valronia.core.R;

/**
 * RemindDialog
 */
public class RemindDialog extends App implements View.OnClickListener {

    private TextView messageView;
    private TextView button;

    private String message;
    private String buttonText;

    private ButtonListener listener;

    public RemindDialog(Context context) {
        super(context);
        setup(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_remind);

        messageView = findViewById(R.id.tvDialogMessage);
        button = findViewById(R.id.tvDialogSingleButton);

        // A null value leaves the layout's own text unchanged.
        if (message != null) {
            messageView.setText(message);
        }

        if (buttonText != null) {
            button.setText(buttonText);
        }

        button.setOnClickListener(this);
    }

    public RemindDialog setMessage(String message) {
        this.message = message;
        // messageView is null before onCreate, so until then the text is only stored.
        if (messageView != null) {
            messageView.setText(this.message);
        }
        return this;
    }

    public RemindDialog setButtonText(String text) {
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
        // Only the single button's id is handled, and the listener runs before any dismiss.
        if (id == R.id.tvDialogSingleButton) {
            if (listener != null) {
                listener.onButtonClick(this, v);
            }
            if (AUTO_DISMISS_ON_CLICK) {
                dismiss();
            }
        }
    }

    public RemindDialog setListener(ButtonListener listener) {
        this.listener = listener;
        return this;
    }

    public interface ButtonListener {
        void onButtonClick(RemindDialog dialog, View v);
    }
}
