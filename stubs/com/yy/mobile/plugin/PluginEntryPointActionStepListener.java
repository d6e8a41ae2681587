// Stand-in for the plug-in framework's PluginEntryPointActionStepListener: hooks around a plug-in's darts set-up.
package com.yy.mobile.plugin;

import com.yy.android.sniper.api.darts.DartsFactory;

public interface PluginEntryPointActionStepListener {

    void beforeDartsInitialize();

    void afterDartsInitialize();

    DartsFactory[] interceptDartsInitialize(DartsFactory[] factories);
}
