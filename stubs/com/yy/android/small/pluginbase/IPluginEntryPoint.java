// Stand-in for the plug-in framework's IPluginEntryPoint: how the host starts, drives and ends a plug-in.
package com.yy.android.small.pluginbase;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public interface IPluginEntryPoint {

    void initialize(IPluginManager manager);

    void mainEntry(Intent intent, Activity activity, ViewGroup parentView);

    void terminate(IPluginManager manager);
}
