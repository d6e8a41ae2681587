// Stand-in for the plug-in framework's PluginEntryPointActionStepListenerAdapter: hooks that do nothing.
package com.yy.mobile.plugin;

import com.yy.android.sniper.api.darts.DartsFactory;

public class PluginEntryPointActionStepListenerAdapter implements PluginEntryPointActionStepListener {

    @Override
    public void beforeDartsInitialize() {
    }

    @Override
    public void afterDartsInitialize() {
    }

    @Override
    public DartsFactory[] interceptDartsInitialize(DartsFactory[] factories) {
        return factories;
    }
}
