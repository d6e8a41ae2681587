// Stand-in for the plug-in framework's IPluginManager: the host's plug-in manager handed to a plug-in.
package com.yy.android.small.pluginbase;

public interface IPluginManager {
}
