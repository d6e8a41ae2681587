// Stand-in for the host SDK's LoginUtil: the signed-in user; logging in or out posts the host's auth events.
package com.yy.mobile.bizmodel.login;

import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;

public final class LoginUtil {

    private static volatile boolean logined;
    private static volatile long uid;
    private static volatile String accountName = "";

    private LoginUtil() {
    }

    public static boolean isLogined() {
        return logined;
    }

    /** 0 while nobody is logged in. */
    public static long getUid() {
        return uid;
    }

    /** Empty while nobody is logged in. */
    public static String getAccountName() {
        return accountName;
    }

    /** Host side. */
    public static void login(long uid, String name) {
        LoginUtil.uid = uid;
        LoginUtil.accountName = name;
        LoginUtil.logined = true;
        RxBus.getDefault().post(new IAuthClient_onLoginSucceed_EventArgs(uid));
    }

    /** Host side. */
    public static void logout() {
        logined = false;
        uid = 0;
        accountName = "";
        RxBus.getDefault().post(new IAuthClient_onLogout_EventArgs());
    }
}
