// Stand-in for the host's DimensUtils: dp to px with the context's density.
package com.yy.mobile.ui.utils;

import android.content.Context;

public final class DimensUtils {

    private DimensUtils() {
    }

    public static int dip2pixel(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
