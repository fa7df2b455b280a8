/*
 * Clickable span that colours its text and, when tapped, opens the rental and refund rules page
 * through the web route. It does this only when its text equals the rental-instructions string
 * resource.
 */
package com.valronia.order.confirm;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.valronia.order.R;

/**
 * 租车规则可点击Span
 */
public class RentalRulesSpan extends ClickableSpan {

    private String text;
    private Context context;

    public RentalRulesSpan(String text, Context context) {
        super();
        this.text = text;
        this.context = context;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the colour is set and the superclass is not called, so the span gets no underline
        // or link colour.
        ds.setColor(context.getResources().getColor(R.color.color_FFF9382B));
    }

    @Override
    public void onClick(View view) {
        // Clears the tap highlight so the clicked text does not flash a background.
        if (view instanceof TextView) {
            ((TextView) view).setHighlightColor(Color.TRANSPARENT);
        }
        // Any other text makes the click do nothing, so the span must be built with exactly this
        // resource string.
        if (context.getResources().getString(R.string.order_car_rental_instructions_and_refund_rules)
            .equals(text)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance()
                .build("/web/web")
                .withString("url",
                    "https://h5.carhire.example/h5/rentalAndRefundRules.html")
                .withString("title",
                    context.getResources().getString(R.string.order_car_rental_protocol))
                .navigation();
        }
    }
}
