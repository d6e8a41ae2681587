// Stand-in for the host SDK's RxUtils: null-safe dispose.
package com.yy.mobile.util;

import io.reactivex.disposables.Disposable;

public final class RxUtils {

    private RxUtils() {
    }

    public static void dispose(Disposable disposable) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
