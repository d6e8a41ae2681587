// Stand-in for the host's disco live core: orientation from the app context's configuration; keeps the playing flag.
package com.yy.mobile.liveapi.disco;

import android.content.res.Configuration;

import com.yy.mobile.config.BasicConfig;

public class DiscoLiveCoreImpl implements IDiscoLiveCore {

    private volatile boolean discoPlaying;

    @Override
    public boolean isLandScapeMode() {
        return BasicConfig.getInstance().getAppContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    @Override
    public void setDiscoPlaying(boolean playing) {
        discoPlaying = playing;
    }

    /** Host side. */
    public boolean isDiscoPlaying() {
        return discoPlaying;
    }
}
