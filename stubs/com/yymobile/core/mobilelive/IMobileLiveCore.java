// Stand-in for the host's IMobileLiveCore: whether the logged-in user is the anchor, live now.
package com.yymobile.core.mobilelive;

public interface IMobileLiveCore {

    boolean isLoginUserMobileLive();

    boolean isLoginUserMobileLive(boolean unused);
}
