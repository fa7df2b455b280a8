/*
 * Centred two-button dialog around a caller-supplied content view. onCreate sets that view, sizes
 * the window and then binds the buttons, so the content view must contain views with ids
 * tvDialogLeftButton and tvDialogRightButton. A click runs the matching listener, if one was
 * given, and then dismisses the dialog. show and dismiss are guarded, so repeated calls do
 * nothing.
 */
package com.valronia.finance.invoice.input;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valronia.core.R;
import com.valronia.core.device.DeviceUtils;
import com.valronia.core.device.PixelUtil;

/**
 * 确定对话框
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

  private TextView leftButton, rightButton;
  private View contentView;
  private View.OnClickListener leftListener;
  private View.OnClickListener rightListener;

  private String leftText;
  private String rightText;


  /**
   * Texts and listeners may be null. A null text keeps whatever the layout's button already shows,
   * and a null listener makes that button only close the dialog.
   */
  public ConfirmDialog(
      @NonNull Context context,
      @NonNull View contentView,
      @Nullable String leftText,
      @Nullable String rightText,
      @Nullable View.OnClickListener leftListener,
      @Nullable View.OnClickListener rightListener) {
    super(context, R.style.DialogStyle);

    this.contentView = contentView;
    this.leftText = leftText;
    this.rightText = rightText;
    this.leftListener = leftListener;
    this.rightListener = rightListener;

    initView(context);
  }

  private void initView(Context mContext) {
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setContentView(contentView);

    Window window = getWindow();
    if (window != null) {
      // Clearing the decor padding lets the window width set below apply directly to the content.
      window.getDecorView().setPadding(0, 0, 0, 0);
      WindowManager.LayoutParams lp = window.getAttributes();
      window.setGravity(Gravity.CENTER);
      // The width is the screen width less PixelUtil.dip2px(60.0f), which leaves a margin on both
      // sides. The height follows the content.
      lp.width = DeviceUtils.getScreenWidth() - PixelUtil.dip2px(60.0f);
      lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
      window.setAttributes(lp);
    }

    // These lookups run against contentView after setContentView. If either id is missing, the
    // setOnClickListener calls below fail.
    leftButton = findViewById(R.id.tvDialogLeftButton);
    rightButton = findViewById(R.id.tvDialogRightButton);

    if (leftText != null) {
      leftButton.setText(leftText);
    }

    if (rightText != null) {
      rightButton.setText(rightText);
    }

    leftButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
  }

  /**
   * 显示弹窗
   */
  @Override
  public void show() {
    // The check makes a second show on an open dialog a no-op.
    if (!isShowing()) {
      super.show();
    }
  }

  /**
   * 仅在显示中时关闭弹窗
   */
  @Override
  public void dismiss() {
    // The check makes dismiss safe to call on a dialog that is already closed.
    if (isShowing()) {
      super.dismiss();
    }
  }


  @Override
  public void onClick(View v) {
    int id = v.getId();
    // The listener receives the button view and runs before dismiss, so it is called while the
    // dialog is still showing.
    if (id == R.id.tvDialogLeftButton) {
      if (leftListener != null) {
        leftListener.onClick(leftButton);
      }
      dismiss();
    } else if (id == R.id.tvDialogRightButton) {
      if (rightListener != null) {
        rightListener.onClick(rightButton);
      }
      dismiss();
    }
  }

}
