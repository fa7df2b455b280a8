/*
 * Converts dp and sp sizes to pixels using the display density from the shared AppContext. Each
 * result is rounded by adding 0.5 before truncating to int.
 */
package com.valronia.core.device;

import com.valronia.core.AppContext;
import com.valronia.core.log.Logger;

public class PixelUtil {

    public static int dip2px(float dp) {
        try {
            final float scale = AppContext.INSTANCE.getResources().getDisplayMetrics().density;
            // For example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.
            return (int) (dp * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("PixelUtil", "dip2px occur Exception::" + e);
            // On failure the dp value is returned unscaled.
            return (int) dp;
        }
    }

    public static int sp2px(float spValue) {
        final float fontScale = AppContext.INSTANCE.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
