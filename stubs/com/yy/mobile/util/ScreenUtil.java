// Stand-in for the host SDK's ScreenUtil: dp to px with the screen's density.
package com.yy.mobile.util;

import android.content.res.Resources;

public final class ScreenUtil {

    private static final ScreenUtil INSTANCE = new ScreenUtil();

    private ScreenUtil() {
    }

    public static ScreenUtil getInstance() {
        return INSTANCE;
    }

    public int dip2px(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
