// Stand-in for the host SDK's BusEventErrorHandler: logs an exception thrown by a bus event handler.
package com.yy.mobile.sniper;

import android.util.Log;

import com.yy.mobile.util.log.MLog;

public final class BusEventErrorHandler {

    private static final String TAG = "BusEventErrorHandler";

    private BusEventErrorHandler() {
    }

    public static void handleThrow(Object target, String method, Object event, Throwable error) {
        MLog.error(TAG, target + "." + method + "(" + event + ") threw:\n" + Log.getStackTraceString(error));
    }
}
