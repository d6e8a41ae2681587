/*
 * An enum singleton holding one RxBus named plugin_disco, created with the constant and shared for
 * disco-plugin events.
 */
package com.yy.mobile.plugin.plugindisco;

import com.yy.mobile.RxBus;

public enum PluginBus {

    INSTANCE;

    public static final String PLUGIN_BUS_NAME = "plugin_disco";

    private final RxBus mActualPluginBus = RxBus.create(0, PLUGIN_BUS_NAME);

    public static RxBus get() {
        return INSTANCE.mActualPluginBus;
    }

}
