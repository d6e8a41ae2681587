// Stand-in for the host SDK's Base64Utils: android.util.Base64.
package com.yy.mobile.util;

import android.util.Base64;

public final class Base64Utils {

    public static final int DEFAULT = Base64.DEFAULT;

    private Base64Utils() {
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
