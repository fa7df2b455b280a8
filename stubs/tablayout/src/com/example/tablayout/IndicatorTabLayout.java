/* Stand-in for the tab layout library the tab screens use (not served here): own small subclass of the support TabLayout, only the members the app calls. */
package com.example.tablayout;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The support TabLayout with a selected-tab indicator of a fixed width (centred under the tab),
 * a switch between sliding and jumping the indicator, and a pager listener whose page change
 * can be made without smooth scrolling.
 */
public class IndicatorTabLayout extends TabLayout {

    private boolean needSwitchAnimation = true;
    private ViewPager viewPager;
    private VpSelectedListener currentVpSelectedListener;

    public IndicatorTabLayout(Context context) {
        this(context, null);
    }

    public IndicatorTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.addOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(Tab tab) {
                if (!needSwitchAnimation) {
                    // Puts the indicator under the tab at once, ending its slide.
                    setScrollPosition(tab.getPosition(), 0f, true);
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    /** false: the indicator jumps to the selected tab instead of sliding there. */
    public void setNeedSwitchAnimation(boolean needSwitchAnimation) {
        this.needSwitchAnimation = needSwitchAnimation;
    }

    /** Width in px of the selected-tab indicator, centred under the tab. */
    public void setSelectedTabIndicatorWidth(final int width) {
        GradientDrawable indicator = new GradientDrawable() {
            @Override
            public void setBounds(int left, int top, int right, int bottom) {
                int center = (left + right) / 2;
                int half = Math.min(width, right - left) / 2;
                super.setBounds(center - half, top, center + half, bottom);
            }
        };
        setSelectedTabIndicator(indicator);
    }

    /** The listener that turns the pager when a tab is selected (null before setupWithViewPager). */
    public VpSelectedListener getCurrentVpSelectedListener() {
        return currentVpSelectedListener;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager, boolean autoRefresh) {
        this.viewPager = viewPager;
        super.setupWithViewPager(viewPager, autoRefresh);
    }

    @Override
    public void addOnTabSelectedListener(@NonNull BaseOnTabSelectedListener listener) {
        // The pager listener the base class adds is replaced by one whose scrolling can be set.
        if (listener instanceof ViewPagerOnTabSelectedListener && viewPager != null) {
            currentVpSelectedListener = new VpSelectedListener(viewPager, listener);
            listener = currentVpSelectedListener;
        }
        super.addOnTabSelectedListener(listener);
    }

    @Override
    public void removeOnTabSelectedListener(@NonNull BaseOnTabSelectedListener listener) {
        if (currentVpSelectedListener != null && currentVpSelectedListener.replaced == listener) {
            listener = currentVpSelectedListener;
            currentVpSelectedListener = null;
        }
        super.removeOnTabSelectedListener(listener);
    }

    /** Turns the pager to the selected tab's page, smoothly or not. */
    public static class VpSelectedListener implements OnTabSelectedListener {
        private final ViewPager viewPager;
        final BaseOnTabSelectedListener replaced;
        private boolean smoothScroll = true;

        VpSelectedListener(ViewPager viewPager, BaseOnTabSelectedListener replaced) {
            this.viewPager = viewPager;
            this.replaced = replaced;
        }

        public void setSmoothScroll(boolean smoothScroll) {
            this.smoothScroll = smoothScroll;
        }

        @Override
        public void onTabSelected(Tab tab) {
            viewPager.setCurrentItem(tab.getPosition(), smoothScroll);
        }

        @Override
        public void onTabUnselected(Tab tab) {
        }

        @Override
        public void onTabReselected(Tab tab) {
        }
    }
}
