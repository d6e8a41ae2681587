// Stand-in for the host SDK's CoreFactory: the same core lookup as ICoreManagerBase.
package com.yymobile.core;

public final class CoreFactory {

    private CoreFactory() {
    }

    public static <T> T getCore(Class<T> type) {
        return ICoreManagerBase.getCore(type);
    }
}
