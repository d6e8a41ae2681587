// Stand-in for the host's IBasicFunctionCore: the screen orientation.
package com.yy.mobile.ui.basicfunction.uicore;

public interface IBasicFunctionCore {

    /** A Configuration.ORIENTATION_* value. */
    int getScreenOrientation();
}
