// Stand-in for the event framework's EventApi: looks up the plug-in buses made by RxBus.create.
package com.yy.android.sniper.api.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class EventApi {

    private static final Map<String, Object> PLUGIN_BUSES = new ConcurrentHashMap<>();

    private EventApi() {
    }

    /** The bus registered under this name, or null. */
    public static Object getPluginBus(String name) {
        return PLUGIN_BUSES.get(name);
    }

    /** Framework side: called by RxBus.create. */
    public static void registerPluginBus(String name, Object bus) {
        PLUGIN_BUSES.put(name, bus);
    }
}
