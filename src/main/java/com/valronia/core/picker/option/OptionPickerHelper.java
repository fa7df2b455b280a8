/*
 * Shows a one-column options picker whose items come from a string-array resource chosen by an
 * integer type, and passes the picked text back together with that type. showPicker builds the
 * dialog with a custom layout, whose confirm button commits the selection, then fills the wheel
 * from getOptions. The select callback calls getOptions again and reads the text at the chosen
 * index. Type 1 reads R.array.sex, type 2 reads R.array.driving, and any other type yields an
 * empty list.
 */
package com.valronia.core.picker.option;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.valronia.core.R;
import com.valronia.core.bean.WheelMessage;

import java.util.ArrayList;

public class OptionPickerHelper {

    /**
     * Kept in a field so that the confirm button's click handler, which is created before build
     * returns, can reach the built picker. Each showPicker call replaces it.
     */
    private OptionsPickerView<WheelMessage> pickerView;//选项选择器
    private Context context;
    private OnOptionSelectedListener listener;

    public OptionPickerHelper(Context context, OnOptionSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showPicker(@StringRes final int titleRes, final int optionType, ViewGroup decorView) {
        pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Rebuilds the list from resources instead of keeping the one that was shown; the
                // index still matches because both lists come from the same array.
                String optionText = getOptions(optionType).get(options1).getMessage();
                if (listener != null) {
                    listener.onOptionSelected(optionType, optionText);
                }
            }
        }).setLayoutRes(R.layout.pickerview_cus_wheel, new CustomListener() {
            @Override
            public void customLayout(View v) {
                TextView tvTitle = v.findViewById(R.id.tv_title);
                tvTitle.setText(context.getResources().getText(titleRes));
                final WheelView wheelView = v.findViewById(R.id.options1);
                // Shows five rows of the wheel at once.
                wheelView.setItemsVisible(5);
                TextView tvConfirm = v.findViewById(R.id.tv_confirm);
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData hands the current wheel selection to the select listener
                        // above, and dismiss then closes the dialog.
                        pickerView.returnData();
                        pickerView.dismiss();
                    }
                });
            }
        })
                .setDividerColor(0)
                .setSelectOptions(1)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setDecorView(decorView)
                .<WheelMessage>build();

        // Must come after build; with an unknown type the wheel gets an empty list.
        pickerView.setPicker(getOptions(optionType));
        pickerView.show();
    }


    /**
     * 实际数据
     */
    public ArrayList<WheelMessage> getOptions(int type) {
        // A new list on every call, so callers never share one instance.
        ArrayList<WheelMessage> options = new ArrayList<>();
        options.clear();
        String[] array = null;
        switch (type) {
            case 1:
                array = context.getResources().getStringArray(R.array.sex);
                break;
            case 2:
                array = context.getResources().getStringArray(R.array.driving);
                break;
            // Unknown types leave array null, which gives an empty list.
            default:
                break;
        }

        if (array != null) {
            for (String str : array) {
                options.add(new WheelMessage(str));
            }
        }

        return options;
    }

    public interface OnOptionSelectedListener {
        /**
         * 条目选中的回调
         */
        void onOptionSelected(int optionType, String optionText);
    }
}
