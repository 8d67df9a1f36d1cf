/*
 * Converts lengths between dp and pixels using the display metrics read once from the given
 * activity's resources.
 */
package com.torreren.cl.utils;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Utils {
    private DisplayMetrics metrics;

    public Utils(Activity activity) {
        metrics = activity.getResources().getDisplayMetrics();
    }

    public int getWidthScreen() {
        return metrics.widthPixels;
    }

    public float getWidthScreenOnDP() {
        // Pixels divided by density: 1080 px at density 3 gives 360 dp.
        return metrics.widthPixels / metrics.density;
    }

    public int transformDpToPx(int dp) {
        // Rounds to the nearest whole pixel: 10 dp at density 1.5 gives 15.
        return Math.round(transformToDp(dp));
    }

    /**
     * The pixels of a length given in dp.
     */
    public float transformToDp(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics);
    }
}
