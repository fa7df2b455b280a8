/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * A panel at the bottom of the decor view, over a dimmed background (a tap on it closes the
 * picker), holding a title bar (cancel, title, confirm) and a row of wheels.
 */
public abstract class BasePickerView {

    protected final PickerOptions options;
    protected final LinearLayout panel;
    protected final List<WheelView> wheels = new ArrayList<>();
    private final ViewGroup decorView;
    private final FrameLayout rootView;

    protected BasePickerView(PickerOptions options) {
        this.options = options;
        ViewGroup decor = options.decorView;
        if (decor == null && options.context instanceof Activity) {
            decor = ((Activity) options.context).findViewById(android.R.id.content);
        }
        decorView = decor;
        rootView = new FrameLayout(options.context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel = new LinearLayout(options.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        if (options.backgroundId != 0) {
            panel.setBackgroundResource(options.backgroundId);
        } else {
            panel.setBackgroundColor(Color.WHITE);
        }
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** The default content: title bar and a row of [count] wheels. */
    protected void addDefaultContent(int count) {
        LinearLayout bar = new LinearLayout(options.context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (12 * options.context.getResources().getDisplayMetrics().density);
        bar.setPadding(padding, padding, padding, padding);
        TextView cancel = new TextView(options.context);
        cancel.setText(android.R.string.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(options.context);
        title.setText(options.textContentTitle);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(options.context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit(v);
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        panel.addView(bar);
        LinearLayout row = new LinearLayout(options.context);
        for (int i = 0; i < count; i++) {
            WheelView wheel = new WheelView(options.context);
            wheels.add(wheel);
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        styleWheels();
    }

    /** Collects the WheelViews of a custom layout, in layout order. */
    protected void collectWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    protected void styleWheels() {
        for (WheelView wheel : wheels) {
            wheel.setTextSize(options.textSizeContent);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setDividerColor(options.dividerColor);
            wheel.setTextColorCenter(options.textColorCenter);
        }
    }

    /** The confirm button of the default title bar was pressed. */
    protected abstract void onSubmit(View v);

    public void show() {
        // The overlay is added at once, with no slide-in; the library's picker animates its panel
        // in when shown.
        if (!isShowing() && decorView != null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // The overlay is removed at once; the library's dismiss instead starts an exit animation
        // and removes the view only when that animation ends.
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }
}
