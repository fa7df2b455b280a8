/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three linked wheels in a panel at the bottom of the decor view, over a dimmed
 * background (a tap on it closes the picker). The second column follows the first, the third the
 * second. Confirming hands the chosen positions to the OnOptionsSelectListener.
 */
public class OptionsPickerView<T> {

    private final PickerOptions options;
    private final ViewGroup decorView;
    private final FrameLayout rootView;
    private final List<WheelView> wheels = new ArrayList<>();
    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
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
        LinearLayout panel = new LinearLayout(options.context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setClickable(true);
        if (options.backgroundId != 0) {
            panel.setBackgroundResource(options.backgroundId);
        } else {
            panel.setBackgroundColor(Color.WHITE);
        }
        rootView.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, panel, true);
            collectWheels(panel);
            setUpWheels();
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            panel.addView(makeTitleBar());
            LinearLayout row = new LinearLayout(options.context);
            for (int i = 0; i < 3; i++) {
                WheelView wheel = new WheelView(options.context);
                wheels.add(wheel);
                row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            panel.addView(row);
            setUpWheels();
        }
    }

    private View makeTitleBar() {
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
        final TextView submit = new TextView(options.context);
        submit.setText(android.R.string.ok);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData(v);
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    private void collectWheels(View view) {
        if (view instanceof WheelView) {
            wheels.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectWheels(group.getChildAt(i));
            }
        }
    }

    private void setUpWheels() {
        for (WheelView wheel : wheels) {
            wheel.setTextSize(options.textSizeContent);
            wheel.setLineSpacingMultiplier(options.lineSpacingMultiplier);
            wheel.setDividerColor(options.dividerColor);
            wheel.setTextColorCenter(options.textColorCenter);
        }
        if (wheels.size() > 0) {
            wheels.get(0).setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillColumn(1, 0);
                }
            });
        }
        if (wheels.size() > 1) {
            wheels.get(1).setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillColumn(2, 0);
                }
            });
        }
    }

    /** Fills column [column] (and those after it) from the positions of the columns before it. */
    private void fillColumn(int column, int position) {
        if (column >= wheels.size()) {
            return;
        }
        List<?> items = null;
        int first = wheels.get(0).getCurrentItem();
        if (column == 0) {
            items = items1;
        } else if (column == 1 && items2 != null && first < items2.size()) {
            items = items2.get(first);
        } else if (column == 2 && items3 != null && first < items3.size()) {
            List<List<T>> byFirst = items3.get(first);
            int second = wheels.get(1).getCurrentItem();
            items = second < byFirst.size() ? byFirst.get(second) : null;
        }
        WheelView wheel = wheels.get(column);
        boolean shown = column == 0 || (column == 1 ? items2 != null : items3 != null);
        wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
        wheel.setAdapter(new ArrayWheelAdapter<>(items == null ? new ArrayList<>() : items));
        wheel.setCurrentItem(position);
        fillColumn(column + 1, 0);
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        fillColumn(0, options.option1);
    }

    public void show() {
        if (!isShowing() && decorView != null) {
            decorView.addView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        if (isShowing()) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** Hands the current positions to the listener (a hidden column counts as 0). */
    public void returnData() {
        returnData(null);
    }

    private void returnData(View clicked) {
        if (options.optionsSelectListener == null) {
            return;
        }
        int[] positions = new int[3];
        for (int i = 0; i < wheels.size() && i < 3; i++) {
            positions[i] = wheels.get(i).getVisibility() == View.VISIBLE ? wheels.get(i).getCurrentItem() : 0;
        }
        options.optionsSelectListener.onOptionsSelect(positions[0], positions[1], positions[2], clicked);
    }
}
