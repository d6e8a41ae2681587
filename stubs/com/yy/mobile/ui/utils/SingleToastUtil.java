// Stand-in for the host's SingleToastUtil: short Android toasts on the app context.
package com.yy.mobile.ui.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.yy.mobile.config.BasicConfig;

public final class SingleToastUtil {

    private SingleToastUtil() {
    }

    public static void showToast(String text) {
        Toast.makeText(BasicConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showToastCenter(String text) {
        Toast toast = Toast.makeText(BasicConfig.getInstance().getAppContext(), text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
