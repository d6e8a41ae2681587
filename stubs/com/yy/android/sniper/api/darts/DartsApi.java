// Stand-in for the framework's DartsApi: registers the plug-ins' core implementations and finds them.
package com.yy.android.sniper.api.darts;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DartsApi {

    private static final Map<Class, Darts> DARTS = new ConcurrentHashMap<>();

    private DartsApi() {
    }

    public static void init(DartsFactory[] factories) {
        for (DartsFactory factory : factories) {
            DARTS.putAll(factory.getDartsMap());
        }
    }

    /** The registered implementation of this interface, or null. */
    @SuppressWarnings("unchecked")
    public static <T> T getImpl(Class<T> type) {
        Darts darts = DARTS.get(type);
        return darts == null ? null : (T) darts.getInstance();
    }
}
