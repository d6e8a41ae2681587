// Stand-in for the host's CoreApiManager: the APIs the host registered, by type.
package com.yy.mobile.ylink.bridge;

import java.util.HashMap;
import java.util.Map;

public final class CoreApiManager {

    private static final CoreApiManager INSTANCE = new CoreApiManager();

    private final Map<Class<?>, Object> apis = new HashMap<>();

    private CoreApiManager() {
    }

    public static CoreApiManager getInstance() {
        return INSTANCE;
    }

    /** The registered API, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(Class<T> type) {
        return (T) apis.get(type);
    }

    /** Host side; null unregisters. */
    public synchronized <T> void registerApi(Class<T> type, T api) {
        apis.put(type, api);
    }
}
