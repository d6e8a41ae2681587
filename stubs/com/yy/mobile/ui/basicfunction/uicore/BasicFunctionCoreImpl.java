// Stand-in for the host's basic-function core: the orientation of the app context's current configuration.
package com.yy.mobile.ui.basicfunction.uicore;

import com.yy.mobile.config.BasicConfig;

public class BasicFunctionCoreImpl implements IBasicFunctionCore {

    @Override
    public int getScreenOrientation() {
        return BasicConfig.getInstance().getAppContext().getResources().getConfiguration().orientation;
    }
}
