// Stand-in for the host SDK's CommonPref: booleans in SharedPreferences of BasicConfig's app context.
package com.yy.mobile.util.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.mobile.config.BasicConfig;

public final class CommonPref {

    private static final CommonPref INSTANCE = new CommonPref();

    private CommonPref() {
    }

    public static CommonPref instance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /** Looked up on each call: the host may replace the app context. */
    private SharedPreferences prefs() {
        return BasicConfig.getInstance().getAppContext().getSharedPreferences("CommonPref", Context.MODE_PRIVATE);
    }
}
