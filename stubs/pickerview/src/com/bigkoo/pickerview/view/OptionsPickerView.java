/* Stand-in for the Android-PickerView / WheelView library (not served here): own small code, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Up to three linked wheels: the second column follows the first, the third the second.
 * Confirming hands the chosen positions to the OnOptionsSelectListener. With a custom layout
 * (setLayoutRes) its WheelViews, in layout order, are the columns and its own views confirm.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, panel, true);
            collectWheels(panel);
            styleWheels();
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            addDefaultContent(3);
        }
        for (int i = 0; i < wheels.size() - 1; i++) {
            final int next = i + 1;
            wheels.get(i).setOnItemSelectedListener(new OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillColumn(next, 0);
                }
            });
        }
    }

    /** Fills column [column] (and those after it) from the positions of the columns before it. */
    private void fillColumn(int column, int position) {
        if (column >= wheels.size() || column > 2) {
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

    @Override
    protected void onSubmit(View v) {
        returnData(v);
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
