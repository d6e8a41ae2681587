// Stand-in for the host's IDiscoLiveCore: the live room's view of the disco game.
package com.yy.mobile.liveapi.disco;

public interface IDiscoLiveCore {

    boolean isLandScapeMode();

    void setDiscoPlaying(boolean playing);
}
