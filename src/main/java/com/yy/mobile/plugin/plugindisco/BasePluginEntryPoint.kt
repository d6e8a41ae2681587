/*
 * Serves as the plugin entry point for the disco ("蹦迪") play feature, held as a single enum
 * instance that the host calls into. initialize times the darts factory setup and lets an optional
 * listener observe it or swap the factory array. mainEntry routes each host Intent by its action
 * and task id to one of three paths: start or payload, close, or view lifecycle. isPluginLoaded is
 * shared by mainEntry and closePlugin, so after a destroy or close the next start runs
 * DiscoDisPatcher setup again. setListener has to be called before initialize, or the darts hooks
 * are skipped.
 */
package com.yy.mobile.plugin.plugindisco

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity

import com.duowan.mobile.basemedia.utils.ScreenRotationUtils
import com.duowan.mobile.entlive.events.IPKClient_onDiscoStart_EventArgs
import com.yy.android.small.pluginbase.IPluginEntryPoint
import com.yy.android.small.pluginbase.IPluginManager
import com.yy.android.sniper.annotation.trace.TraceClass
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.darts.DartsFactory
import com.yy.android.sniper.apt.darts.`disco$$$DartsFactory$$$proxy`
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.disco.NotifyRotateBtnVisibilityEvent
import com.yy.mobile.plugin.PluginEntryPointActionStepListener
import com.yy.mobile.plugin.PluginEntryPointActionStepListenerAdapter
import com.yy.mobile.plugin.main.events.IWebViewClient_showDiscoComponent_EventArgs
import com.yy.mobile.plugin.plugindisco.config.DiscoConstants
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.event.Disco_OnDiscoDialogShow_EventArgs
import com.yy.mobile.rapidboot.RapidBoot
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.liveapi.plugincenter.PluginCenterApi

private const val TAG = "[57-蹦迪-PluginEntryPoint]"

@TraceClass
enum class BasePluginEntryPoint : IPluginEntryPoint {
    /**
     * The single enum constant gives one process-wide instance, so isPluginLoaded and listener are
     * shared across every host call.
     */
    INSTANCE;

    /**
     * Whether the plugin is loaded.
     */
    var isPluginLoaded = false

    /**
     * Stays null until setListener is called, and each hook call below is skipped through a safe
     * call while it is null.
     */
    private var listener: PluginEntryPointActionStepListener? = null

    /**
     * Initializes the plugin and its darts factories.
     *
     * @param manager instance of [IPluginManager]
     */
    override fun initialize(manager: IPluginManager) {
        // The start and stop calls use the same label, so they time the whole setup that sits
        // between them.
        RapidBoot.sTicker.start("@PluginInitialize_plugindisco")

        // This call is made only for its side effect, and the returned bus is not used here.
        PluginBus.get()
        listener?.beforeDartsInitialize()
        dartsInitialize()
        listener?.afterDartsInitialize()
        RapidBoot.sTicker.stop("@PluginInitialize_plugindisco")
    }

    /**
     * Does nothing unless the Intent carries an action and its task id equals
     * DiscoDisPatcher.TASK_ID, so Intents meant for other plugins fall through every branch.
     */
    override fun mainEntry(intent: Intent, activity: Activity?, parentView: ViewGroup?) {
        val action = intent.action ?: return
        val pluginid = intent.getStringExtra("pluginid")
        // A missing taskid extra reads as 0, which matches no branch unless TASK_ID is itself 0.
        val taskid = intent.getLongExtra("taskid", 0)
        val positive = intent.getBooleanExtra("positive", false)
        // This is a safe cast, so a msgtype extra that is missing or not a HashMap becomes null
        // and is treated below as no extension info.
        val ext = intent.getSerializableExtra("msgtype") as? HashMap<*, *>
        MLog.info(TAG, "[zs][mainEntry][action][positive]" + String.format("[%s],[%s],[%d],[%s]", action, pluginid, taskid, positive))
        if ((action == DiscoDisPatcher.PLUGINCNETER_PLUGIN_START || action == DiscoDisPatcher.PLUGINCNETER_PAYLOAD_INFO) && taskid == DiscoDisPatcher.TASK_ID) {
            if (activity == null) {
                MLog.error(TAG, "[zs][mainEntry][生命周期错误] Context null")
                return
            }
            // A positive start is the anchor notification and runs on the UI thread; any other
            // start runs on the calling thread.
            if (positive) {
                // 主播通知
                activity.runOnUiThread {
                    // 已经加载了，直接显示
                    if (DiscoDisPatcher.isLoadedComponent() && DiscoDataCenter.isDiscoPlaying()) {
                        if (!DiscoDataCenter.isLandScape()) {
                            DiscoDataCenter.setForcedHide(false)
                            DiscoDisPatcher.getInstance().updateUI()
                        }
                        MLog.info(TAG, "[zs][mainEntry][anchor][show again]")
                        return@runOnUiThread
                    }

                    // 插件未加载则先加载插件，再弹出浮层卡
                    if (!isPluginLoaded) {
                        // clear comes before init so that no earlier dispatcher state remains; the
                        // cast throws if the activity is not a FragmentActivity.
                        DiscoDisPatcher.clear()
                        DiscoDisPatcher.init(activity as FragmentActivity)
                        CoreApiManager.getInstance().getApi(PluginCenterApi::class.java).loadingFinish()
                        isPluginLoaded = true
                    }

                    PluginBus.get().post(Disco_OnDiscoDialogShow_EventArgs(DiscoConstants.DIALOG_TYPE.ENTRANCE, Bundle()))
                }
            } else {
                if (!isPluginLoaded) {
                    DiscoDisPatcher.clear()
                    DiscoDisPatcher.init(activity as FragmentActivity)
                    CoreApiManager.getInstance().getApi(PluginCenterApi::class.java).loadingFinish()
                    isPluginLoaded = true
                }

                // Either asks the room to add the component or refreshes a component that already
                // exists, and only then marks play as running.
                checkComponentInit()
                DiscoDataCenter.setIsDiscoPlaying(true)
                // A non-empty map, for example one with a single entry, is decoded and marks the
                // anchor as started, while a null or empty map marks it as not started.
                if (ext != null && ext.isNotEmpty()) {
                    MLog.info(TAG, "[zs][extendInfo]$ext")
                    ICoreManagerBase.getCore(IDiscoCore::class.java).decodeProtocol(ext)
                    DiscoDataCenter.setAnchorStart(true)
                } else {
                    DiscoDataCenter.setAnchorStart(false)
                }
            }
        } else if (action == DiscoDisPatcher.PLUGINCENTER_PLUGIN_CLOSE && taskid == DiscoDisPatcher.TASK_ID) {
            closePlugin(activity)
        } else if (action == DiscoDisPatcher.ACTION_DISCO_VIEW && taskid == DiscoDisPatcher.TASK_ID) {
            // A null dispatcher ends this action before either the attach path or the lifecycle
            // path runs.
            val discoDisPatcher = DiscoDisPatcher.getInstance() ?: return
            val str = intent.getStringExtra(DiscoDisPatcher.VIEW_LIFE_FUNCTION_NAME_KET)
            // A non-null parentView means the host asks to attach the view, and a null one means a
            // lifecycle callback named by the string extra.
            if (parentView != null) {
                MLog.info(TAG, "[zs][mainEntry][添加UI]")
                DiscoDisPatcher.getInstance().addDiscoComponent(parentView)
                DiscoDisPatcher.getInstance().onHostResume()
                // Viewers who are not the live anchor are put back into portrait, and the rotate
                // button is told to update its visibility.
                if (!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive) {
                    if (DiscoDataCenter.isLandScape()) {
                        ScreenRotationUtils.setScreenPortrait(activity)
                    }
                    RxBus.getDefault().post(NotifyRotateBtnVisibilityEvent())
                }
            } else {
                // Resets the flag so that the next start creates the dispatcher again.
                if ("onDestroy" == str) {
                    MLog.info(TAG, "[zs][mainEntry][移除UI]")
                    DiscoDisPatcher.clear()
                    isPluginLoaded = false
                } else if ("onOrientationChanged" == str) {
                    MLog.info(TAG, "[zs][mainEntry][横竖屏切换，更新UI]")
                    DiscoDisPatcher.getInstance().updateUI()
                    // A viewer who turns to landscape gets a toast and is forced back to portrait,
                    // while an anchor in portrait asks for the component to be shown.
                    if (!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive) {
                        if (DiscoDataCenter.isLandScape()) {
                            SingleToastUtil.showToast("蹦迪玩法暂不支持横屏")
                            ScreenRotationUtils.setScreenPortrait(activity)
                        }
                    } else {
                        if (!DiscoDataCenter.isLandScape()) RxBus.getDefault().post(IWebViewClient_showDiscoComponent_EventArgs(true))
                    }
                } else if ("onResume" == str) {
                    MLog.info(TAG, "[zs][mainEntry][onResume]")
                    discoDisPatcher.onHostResume()
                } else if ("onPause" == str) {
                    MLog.info(TAG, "[zs][mainEntry][onPause]")
                    discoDisPatcher.onHostPause()
                }
            }
        }
    }

    /**
     * 检查组件是否已经加载
     */
    private fun checkComponentInit() {
        // When the component is not loaded, the live room is asked through RxBus to add it, and a
        // repeated load request is registered. Otherwise only the UI is refreshed.
        if (!DiscoDisPatcher.isLoadedComponent()) {
            MLog.info(TAG, "[zs][checkComponentInit][通知直播间添加组件]onDiscoStart")
            RxBus.getDefault().post(IPKClient_onDiscoStart_EventArgs())
            DiscoDisPatcher.getInstance().addRepeatReqLoad()
        } else {
            DiscoDisPatcher.getInstance().updateUI()
        }
    }

    /**
     * Nothing to release on termination.
     *
     * @param manager instance of [IPluginManager]
     */
    override fun terminate(manager: IPluginManager) {}

    private fun dartsInitialize() {
        // Starts with the disco proxy factory, and an attached listener may return a different
        // array, which is the one passed to DartsApi.
        var factories: Array<DartsFactory> = arrayOf(`disco$$$DartsFactory$$$proxy`())
        listener?.let {
            factories = it.interceptDartsInitialize(factories)
        }
        DartsApi.init(factories)
    }

    private fun closePlugin(activity: Activity?) {
        MLog.info(TAG, "#closePlugin")
        // The flag is cleared before the null check, so even when clearing is skipped the next
        // start will run setup again.
        isPluginLoaded = false
        if (activity == null) {
            MLog.error(TAG, "[xyj][mainEntry][生命周期错误] Context null")
            return
        }
        activity.runOnUiThread(
                Runnable {
                    if (DiscoDisPatcher.getInstance() != null) {
                        DiscoDisPatcher.clear()
                    }
                }
        )
    }

    /**
     * Takes an adapter but stores it as the listener interface that initialize and dartsInitialize
     * call.
     */
    fun setListener(listenerAdapter: PluginEntryPointActionStepListenerAdapter) {
        this.listener = listenerAdapter
    }
}
