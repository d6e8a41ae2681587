/*
 * Keeps four process-wide static flags for the disco feature: landscape, forced hide, anchor
 * switch and animation playing. init reads the current orientation. clear resets all four flags to
 * false and also tells IDiscoLiveCore that nothing is playing. setIsDiscoPlaying mirrors the
 * playing flag into IDiscoLiveCore, so this class and that core agree on whether the animation is
 * showing. isLandScape asks IDiscoLiveCore again on every call instead of trusting the cached
 * value.
 */
package com.yy.mobile.plugin.plugindisco;

import android.content.res.Configuration;

import com.yy.mobile.liveapi.disco.IDiscoLiveCore;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.util.log.MLog;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.ICoreManagerBase;

/**
 * <p> 基本常用类型的数据中心;
 */
public class DiscoDataCenter {
    private static final String TAG = "[57-蹦迪-DiscoDataCenter]";
    /**
     * 横屏
     */
    private static boolean mIsLandScape;
    /**
     * 是否强制隐藏
     */
    private static boolean mIsForcedHide;
    /**
     * 蹦迪开关(true 开; false 关)；
     */
    private static boolean mIsAnchorStart;
    /**
     * 蹦迪动画是否正在展示
     */
    private static boolean mIsDiscoPlaying;

    /**
     * 初始化；
     */
    public static void init() {
        // Compares the IBasicFunctionCore orientation with ORIENTATION_LANDSCAPE, so a portrait or
        // undefined orientation gives false.
        mIsLandScape = ICoreManagerBase.getCore(IBasicFunctionCore.class).getScreenOrientation()
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 清空；
     */
    public static void clear() {
        mIsLandScape = false;
        mIsForcedHide = false;
        mIsAnchorStart = false;
        mIsDiscoPlaying = false;
        // Resets the playing state cached in IDiscoLiveCore together with the local flag, matching
        // what setIsDiscoPlaying(false) would do.
        CoreFactory.getCore(IDiscoLiveCore.class).setDiscoPlaying(false);
    }

    /**
     * 当前屏幕是否为横屏
     */
    public static boolean isLandScape() {
        // Overwrites the cached flag with the IDiscoLiveCore value and logs the result on each
        // call, so the value from init is replaced whenever this method is used.
        mIsLandScape = CoreFactory.getCore(IDiscoLiveCore.class).isLandScapeMode();
        MLog.info(TAG, "[zs][isLandScape][当前屏幕状态] 横屏=" + mIsLandScape);
        return mIsLandScape;
    }

    /**
     * 是否强制隐藏
     */
    public static boolean isForcedHide() {
        return mIsForcedHide;
    }

//------------------------------------------ Getter 与 Setter ------------------------------------------//

    public static void setForcedHide(boolean isForcedHide) {
        DiscoDataCenter.mIsForcedHide = isForcedHide;
    }

    /**
     * 设置主播是否打开了蹦迪开关
     * Save Anchor Start State
     */
    public static void setAnchorStart(boolean isAnchorStart) {
        DiscoDataCenter.mIsAnchorStart = isAnchorStart;
    }

    public static boolean isAnchorStart() {
        return mIsAnchorStart;
    }

    public static boolean isDiscoPlaying() {
        return mIsDiscoPlaying;
    }

    public static void setIsDiscoPlaying(boolean isDiscoPlaying) {
        // Writes the local flag first and then syncs it to IDiscoLiveCore. The two stores must
        // always change together.
        DiscoDataCenter.mIsDiscoPlaying = isDiscoPlaying;
        // 同步给IDiscoLiveCore缓存；
        CoreFactory.getCore(IDiscoLiveCore.class).setDiscoPlaying(isDiscoPlaying);
    }
}
