/*
 * Activity base that, when the theme turns on windowTranslucentStatus, lets the window draw under
 * a transparent status bar and tints the bar through StatusBarTint with the theme's
 * colorPrimaryDark. The check runs after each of the two overridden setContentView overloads, so
 * the setup happens only when content is set through them. Subclasses also get EventBus register
 * and unregister helpers that tolerate repeated calls.
 */
package com.valronia.activity;

import android.graphics.Color;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valronia.base.R;
import com.valronia.core.ui.StatusBarTint;
import com.valronia.core.ui.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

public class StatusBarActivity extends AppCompatActivity {

    /**
     * UI工具
     */
    public StatusBarTint statusBar;

    /**
     * 主题开启半透明状态栏时设置状态栏
     *
     * @param layoutResID 资源ID
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        if (ThemeUtils.getThemeBoolean(this, android.R.attr.windowTranslucentStatus, false)) {
            setupStatusBar();
        }
    }

    /**
     * 主题开启半透明状态栏时设置状态栏
     *
     * @param view View
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);

        if (ThemeUtils.getThemeBoolean(this, android.R.attr.windowTranslucentStatus, false)) {
            setupStatusBar();
        }
    }

    /**
     * 设置状态栏
     */
    private void setupStatusBar() {
        setTransparentWindow();
        statusBar = new StatusBarTint(this);
        statusBar.setTranslucent(true);

        // 读取主题的colorPrimaryDark
        int color = ThemeUtils.getThemeColor(this, R.attr.colorPrimaryDark, 0);
        // On Android M and later, the tint is the raw theme color and the icon shade comes from
        // theme_status_bar_dark_enable. Earlier versions have no light-status-bar flag, so the
        // color is instead composited with status_bar_foreground_bg.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置状态栏颜色
            statusBar.setTintColor(color);
            // 判断是暗色还是亮色
            boolean value = ThemeUtils.getThemeBoolean(this, R.attr.theme_status_bar_dark_enable, false);
            // 设置暗色或亮色
            View decorView = getWindow().getDecorView();
            int vis = decorView.getSystemUiVisibility();
            if (value) {
                vis = vis | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                // Clearing the bit explicitly undoes a light setting left by an earlier setup.
                vis = vis & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            // 暗色(黑色)图标，亮色(白色)图标
            decorView.setSystemUiVisibility(vis);
        } else {
            int base = getResources().getColor(R.color.status_bar_foreground_bg);
            // compositeColors draws its first argument over its second, so base sits on top of the
            // theme color; an opaque base would hide the theme color entirely.
            statusBar.setTintColor(ColorUtils.compositeColors(base, color));
        }
    }

    /**
     * 设置透明色的背景
     */
    private void setTransparentWindow() {
        Window win = getWindow();

        // 清空状态栏和导航栏的半透明标志
        int statusBits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        // The translucent flags are cleared so that the window's own transparent status bar color,
        // set below on Lollipop and later, takes effect.
        win.clearFlags(statusBits);

        // 布局延伸到状态栏下
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        // This replaces the decor view's visibility flags instead of adding to them, which is why
        // setupStatusBar reads them back before toggling the light-status-bar bit.
        win.getDecorView().setSystemUiVisibility(uiFlags);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 返回事件
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * 注册EventBus
     */
    protected void registerEventBus() {
        // The check comes first because EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 解注册EventBus
     */
    protected void unregisterEventBus() {
        // Guarded, so calling it when not registered does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
