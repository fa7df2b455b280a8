package com.valronia.core.picker.option;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.d.e;
import com.a.a.f.b;
import com.contrarywind.view.WheelView;
import com.valronia.core.CoreResources;
import com.valronia.core.bean.WheelMessage;

import java.util.ArrayList;

/**
 * Single-column picker whose items come from the string array selected by optionType.
 */
public class OptionPickerHelper {

    private b<WheelMessage> pickerView;//选项选择器
    private Context context;
    private OnOptionSelectedListener listener;

    public OptionPickerHelper(Context context, OnOptionSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * optionType must be 1 or 2. Any other value shows an empty list.
     */
    public void showPicker(@StringRes final int titleRes, final int optionType, ViewGroup decorView) {
        pickerView = new com.a.a.b.a_2(context, new e() {
            @Override
            public void a(int options1, int options2, int options3, View v) {
                // The list is rebuilt for the same optionType, in the same order the picker was
                // given, so options1 points to the shown item.
                String optionText = getOptions(optionType).get(options1).getMessage();
                if (listener != null) {
                    listener.onOptionSelected(optionType, optionText);
                }
            }
        }).a(CoreResources.LayoutRes.pickerview_cus_wheel, new com.a.a.d.a_2() {
            @Override
            public void a(View v) {
                TextView tvTitle = v.findViewById(CoreResources.IdRes.tv_title);
                tvTitle.setText(context.getResources().getText(titleRes));
                final WheelView wheelView = v.findViewById(CoreResources.IdRes.options1);
                // Five rows of the wheel are visible at once.
                wheelView.setItemsVisible(5);
                TextView tvConfirm = v.findViewById(CoreResources.IdRes.tv_confirm);
                // The custom layout supplies its own confirm button, so confirmation is wired here
                // instead of through the default title bar.
                tvConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pickerView.k();
                        pickerView.f();
                    }
                });
            }
        })
                .c(0)
                .e(1)
                .d(Color.BLACK)
                .b(20)
                .a(decorView)
                .a();

        pickerView.a(getOptions(optionType));
        pickerView.d();
    }


    /**
     * 实际数据
     */
    public ArrayList<WheelMessage> getOptions(int type) {
        ArrayList<WheelMessage> options = new ArrayList<>();
        options.clear();
        String[] array = null;
        switch (type) {
            case 1:
                array = context.getResources().getStringArray(CoreResources.ArrayRes.sex);
                break;
            case 2:
                array = context.getResources().getStringArray(CoreResources.ArrayRes.driving);
                break;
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
