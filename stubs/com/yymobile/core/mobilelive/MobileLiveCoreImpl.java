// Stand-in for the host's mobile-live core: the host sets whether the logged-in user is live as the anchor.
package com.yymobile.core.mobilelive;

public class MobileLiveCoreImpl implements IMobileLiveCore {

    private volatile boolean loginUserMobileLive;

    @Override
    public boolean isLoginUserMobileLive() {
        return loginUserMobileLive;
    }

    @Override
    public boolean isLoginUserMobileLive(boolean unused) {
        return loginUserMobileLive;
    }

    /** Host side. */
    public void setLoginUserMobileLive(boolean live) {
        loginUserMobileLive = live;
    }
}
