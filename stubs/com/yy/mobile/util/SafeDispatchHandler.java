// Stand-in for the host SDK's SafeDispatchHandler: a plain Handler.
package com.yy.mobile.util;

import android.os.Handler;
import android.os.Looper;

public class SafeDispatchHandler extends Handler {

    public SafeDispatchHandler(Looper looper) {
        super(looper);
    }
}
