/*
 * A process-wide singleton that wires the disco plugin's UI into one host activity. init builds it
 * once: it registers as a core event client, clears IDiscoCore, creates the dialog manager and
 * main component on one main-thread handler, and initializes DiscoDataCenter. Host lifecycle calls
 * are forwarded to the component. The repeatReqLoad runnable reposts the disco-start event every
 * second until the component reports that it is loaded. clear tears down the dialogs, component,
 * client registration and pending retry, then resets the data center.
 */
package com.yy.mobile.plugin.plugindisco;

import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.duowan.mobile.entlive.events.IPKClient_onDiscoStart_EventArgs;
import com.yy.android.sniper.api.event.EmptyEventCompat;
import com.yy.mobile.RxBus;
import com.yy.mobile.liveapi.disco.NotifyRotateBtnVisibilityEvent;
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore;
import com.yy.mobile.plugin.plugindisco.ui.dialog.DiscoDialogManager;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yymobile.core.CoreFactory;
import com.yymobile.core.ICoreManagerBase;
import com.yymobile.core.mobilelive.IMobileLiveCore;
import com.yymobile.liveapi.plugincenter.PluginCenterApi;

public class DiscoDisPatcher extends EmptyEventCompat {

    private static final String TAG = "[57-蹦迪-DiscoDisPatcher]";
    public static final String PLUGINCNETER_PLUGIN_START = "PLUGINCNETER_PLUGIN_START";
    public static final String PLUGINCNETER_PAYLOAD_INFO = "PLUGINCNETER_PAYLOAD_INFO";
    public static final String PLUGINCENTER_PLUGIN_CLOSE = "PLUGINCENTER_PLUGIN_CLOSE";
    public static final String ACTION_DISCO_VIEW = "ACTION_DISCO_VIEW";
    public static final String VIEW_LIFE_FUNCTION_NAME_KET = "VIEW_LIFE_FUNCTION_NAME_KET";
    public static final String PLUGIN_ID = "57";
    public static final long TASK_ID = 143L;
    public static final String TAG_BUSINESS_ID = "business_id";

    /**
     * Null until init runs and set back to null by clear, so static callers must handle a missing
     * instance.
     */
    private static DiscoDisPatcher sInstance;

    private DiscoDialogManager mDialogManager;
    /**
     * Stays null when the activity passed to init was null, and every wrapper below then does
     * nothing.
     */
    public DiscoMainComponent mDiscoMainComponent;

    // 工具类
    private SafeDispatchHandler handler = new SafeDispatchHandler(Looper.getMainLooper());
    //重新请求
    private Runnable repeatReqLoad = new Runnable() {
        @Override
        public void run() {
            // Reads the component through sInstance rather than this. clear removes this runnable
            // before setting sInstance to null.
            if (sInstance.mDiscoMainComponent == null) {
                MLog.info(TAG, "[zs][run][重新请求失败]组件未初始化");
                return;
            }
            boolean isNeedReq = !sInstance.mDiscoMainComponent.isLoadedComponent();
            MLog.info(TAG, "[zs][run][是否重新请求加载组件]isNeedReq=" + isNeedReq);
            // Posting the event and rescheduling itself forms a one-second retry loop. For
            // example, started at t=0 with loading done between 2 s and 3 s, runs at 1 s and 2 s
            // each post an event, and the run at 3 s stops the loop.
            if (isNeedReq) {
                RxBus.getDefault().post(new IPKClient_onDiscoStart_EventArgs());
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * Only the first call builds the instance. Later calls return the existing one and ignore
     * their activity argument until clear resets it.
     */
    public static DiscoDisPatcher init(FragmentActivity context) {
        if (null == sInstance) {
            sInstance = new DiscoDisPatcher(context);
        }
        return sInstance;
    }

    public static DiscoDisPatcher getInstance() {
        return sInstance;
    }

    private DiscoDisPatcher(FragmentActivity activity) {
        ICoreManagerBase.addClient(this);
        // With a null activity, no dialog manager or component is created and IDiscoCore is not
        // cleared, but the client registration and the DiscoDataCenter init still happen.
        if (activity != null) {
            CoreFactory.getCore(IDiscoCore.class).clear();
            mDialogManager = new DiscoDialogManager(activity, handler);
            // 创建组件，初始化工具类；
            mDiscoMainComponent = new DiscoMainComponent(activity, handler);
        }
        // 初始化数据中心；
        DiscoDataCenter.init();
    }

    public void addDiscoComponent(ViewGroup rootView) {
        if (null != mDiscoMainComponent) {
            mDiscoMainComponent.initComponent(rootView);
        }
    }

    public void updateUI() {
        if (mDiscoMainComponent != null) {
            // Always passes true to the component's updateUI.
            mDiscoMainComponent.updateUI(true);
        }
    }

    public void onHostResume() {
        if (mDiscoMainComponent != null) {
            mDiscoMainComponent.onHostResume();
        }

    }

    public void onHostPause() {
        if (mDiscoMainComponent != null) {
            mDiscoMainComponent.onHostPause();
        }
    }

    /**
     * Works even when sInstance is already null: teardown is skipped, but the data center is still
     * reset and the viewer event may still be posted.
     */
    public static void clear() {
        if (sInstance != null) {
            if (sInstance.mDialogManager != null) {
                sInstance.mDialogManager.clear();
            }
            if (sInstance.mDiscoMainComponent != null) {
                sInstance.mDiscoMainComponent.onDestroy();
            }
            ICoreManagerBase.removeClient(sInstance);
            // Cancels any pending retry so the runnable never runs after sInstance becomes null.
            sInstance.handler.removeCallbacks(sInstance.repeatReqLoad);
        }
        sInstance = null;
        // 清空数据中心缓存；
        DiscoDataCenter.clear();

        //观众需要发重置的显隐状态
        if (!CoreFactory.getCore(IMobileLiveCore.class).isLoginUserMobileLive()) {

            RxBus.getDefault().post(new NotifyRotateBtnVisibilityEvent());
        }
    }

    public static boolean isLoadedComponent() {
        if (sInstance != null) {
            // Returns false when there is no instance or no component.
            return sInstance.mDiscoMainComponent != null && sInstance.mDiscoMainComponent.isLoadedComponent();
        } else {
            return false;
        }
    }


    /**
     * 开启重新请求加载；
     */
    public void addRepeatReqLoad() {
        // Removing the runnable before posting means repeated calls restart a single one-second
        // chain instead of stacking parallel retry loops.
        if (sInstance != null) {
            handler.removeCallbacks(repeatReqLoad);
            handler.postDelayed(repeatReqLoad, 1000);
        }
    }


    /**
     * 关闭插件；
     */
    public static void closeDiscoPlugin() {
        // Closes the plugin-center task TASK_ID only if a PluginCenterApi is registered; otherwise
        // the call does nothing.
        if (CoreApiManager.getInstance()
                .getApi(PluginCenterApi.class) != null) {
            MLog.info(TAG, "[zs][closeDiscoPlugin][关闭蹦迪插件]");
            CoreApiManager.getInstance().getApi(PluginCenterApi.class).closePlugin(TASK_ID);
        }
    }

}
