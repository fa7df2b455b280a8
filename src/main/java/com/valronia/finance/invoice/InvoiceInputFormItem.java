/*
 * A form row view that inflates its layout into itself, sets the left label and the input's hint
 * from layout attributes, and exposes the input's text, hint and text watchers. Once
 * setActionCallback runs, the input no longer takes focus, and a tap on the row or on the input
 * calls the callback instead of starting to type.
 */
package com.valronia.finance.invoice;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valronia.finance.R;
import com.valronia.finance.invoice.input.ActionCallback;

/**
 * 发票录入表单的一行：左侧标题(label)，右侧输入框(android:hint 为提示)。
 * 设置了 ActionCallback 的行不可输入，点击整行回调 onAction。
 */
public class InvoiceInputFormItem extends LinearLayout {

  private TextView titleView;
  private EditText subTitleEditText;

  public InvoiceInputFormItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.finance_invoice_input_form_item, this, true);
    titleView = findViewById(R.id.form_item_title);
    subTitleEditText = findViewById(R.id.form_item_sub_title);

    // android:hint is read through this view's own styleable, so the hint given in XML lands on
    // the inner EditText, not on the row.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.InvoiceInputFormItem);
    titleView.setText(ta.getString(R.styleable.InvoiceInputFormItem_label));
    subTitleEditText.setHint(ta.getString(R.styleable.InvoiceInputFormItem_android_hint));
    ta.recycle();
  }

  /**
   * Returns an empty string when nothing has been typed.
   */
  public String getSubTitle() {
    return subTitleEditText.getText().toString();
  }

  public void setSubTitle(String subTitle) {
    subTitleEditText.setText(subTitle);
  }

  public EditText getSubTitleEditText() {
    return subTitleEditText;
  }

  public void setSubTitleHint(String hint) {
    subTitleEditText.setHint(hint);
  }

  public void addSubTitleTextWatcher(TextWatcher watcher) {
    subTitleEditText.addTextChangedListener(watcher);
  }

  public void setActionCallback(final ActionCallback callback) {
    // Without focus the input opens no keyboard and shows no cursor when tapped, so the row acts
    // like a button.
    subTitleEditText.setFocusable(false);
    subTitleEditText.setFocusableInTouchMode(false);
    OnClickListener listener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        callback.onAction();
      }
    };
    setOnClickListener(listener);
    // The input needs the same listener, because as a clickable child it takes the taps on its
    // area and they would not reach the row.
    subTitleEditText.setOnClickListener(listener);
  }
}
