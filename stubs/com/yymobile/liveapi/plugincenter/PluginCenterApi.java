// Stand-in for the host's PluginCenterApi: what a plug-in tells the host's plug-in center (the host implements it).
package com.yymobile.liveapi.plugincenter;

public interface PluginCenterApi {

    void loadingFinish();

    void closePlugin(long taskId);
}
