/*
 * Drives the plug-in's entry point the way a host would, inside Robolectric, so tests and examples
 * share one setup. Construction builds an activity through Robolectric's setup(), makes the
 * container its content, sets the app context and starts the server. start then logs in, registers
 * a PluginCenterApi whose close call is fed back into the entry point, initializes, and sends the
 * start intent and then onResume, idling the main looper after each. Every intent goes through
 * entry to BasePluginEntryPoint.mainEntry with this activity. stop sends onDestroy, drops the bus
 * subscription and stops the server.
 */
package com.yy.mobile.plugin.plugindisco

import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.duowan.mobile.entlive.events.IPKClient_onDiscoStart_EventArgs
import com.yy.android.small.pluginbase.IPluginManager
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.ylink.bridge.CoreApiManager
import com.yymobile.core.CoreFactory
import com.yymobile.core.ent.DiscoServer
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.mobilelive.MobileLiveCoreImpl
import com.yymobile.liveapi.plugincenter.PluginCenterApi
import io.reactivex.disposables.Disposable
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * Plays the host app's part, in the order the host does it: a live room's activity and container,
 * the app context, a logged-in user, the plug-in center API, initialize, adding the component when
 * the plug-in asks for it, the start with the server's start broadcast, onResume.
 */
class DiscoHost(val server: DiscoServer = DiscoServer()) {
    val activity: FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    val container = FrameLayout(activity)
    /**
     * Task ids the plug-in passed to closePlugin, in call order; tests read it to see whether a
     * close was asked for.
     */
    val closedTasks = ArrayList<Long>()
    /**
     * Held so that a later start or stop can dispose the previous subscription, rather than
     * leaving several subscriptions to answer each add request.
     */
    private var addRequests: Disposable? = null

    init {
        activity.setContentView(container)
        BasicConfig.getInstance().setAppContext(activity.applicationContext)
        server.start()
    }

    /**
     * Defaults to uid 1001 as a viewer, with the server's start broadcast as start data; passing
     * null sends the start intent with a null map.
     */
    fun start(uid: Long = 1001L, anchor: Boolean = false, startData: HashMap<String, String>? = server.startBroadcast()) {
        LoginUtil.login(uid, "user$uid")
        (CoreFactory.getCore(IMobileLiveCore::class.java) as MobileLiveCoreImpl).setLoginUserMobileLive(anchor)
        CoreApiManager.getInstance().registerApi(PluginCenterApi::class.java, object : PluginCenterApi {
            override fun loadingFinish() {}

            override fun closePlugin(taskId: Long) {
                closedTasks.add(taskId)
                // The close request is turned straight into the close intent for the same task id,
                // sent back through the entry point.
                entry(Intent(DiscoDisPatcher.PLUGINCENTER_PLUGIN_CLOSE).putExtra("taskid", taskId))
            }
        })
        BasePluginEntryPoint.INSTANCE.initialize(object : IPluginManager {})
        addRequests?.dispose()
        // Each add request is answered only while the component isn't loaded, by the view intent
        // with the container as parent, so repeated requests after loading do nothing.
        addRequests = RxBus.getDefault().register(IPKClient_onDiscoStart_EventArgs::class.java, true).subscribe {
            if (!DiscoDisPatcher.isLoadedComponent()) entry(view(), container)
        }
        // The task id is the dispatcher's own; "positive" carries the anchor flag and "msgtype"
        // the start data map, which may be null.
        entry(Intent(DiscoDisPatcher.PLUGINCNETER_PLUGIN_START).putExtra("taskid", DiscoDisPatcher.TASK_ID)
                .putExtra("positive", anchor).putExtra("msgtype", startData))
        // Idling here lets work the start posted to the main looper run before onResume arrives.
        idle()
        entry(view("onResume"))
        idle()
    }

    /**
     * Builds the view intent for this task; life names the lifecycle call to forward, such as
     * onResume, onPause, onDestroy or onOrientationChanged, and the default null is what the
     * add-request subscription sends with the container.
     */
    fun view(life: String? = null): Intent = Intent(DiscoDisPatcher.ACTION_DISCO_VIEW)
            .putExtra("taskid", DiscoDisPatcher.TASK_ID).putExtra(DiscoDisPatcher.VIEW_LIFE_FUNCTION_NAME_KET, life)

    fun entry(intent: Intent, parent: FrameLayout? = null) {
        BasePluginEntryPoint.INSTANCE.mainEntry(intent, activity, parent)
    }

    fun idle() {
        // Runs the tasks that are due now on the main looper; delayed ones need the clock moved,
        // as EntryPointTest does with idleFor.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The host leaves the room: the component is destroyed and the server detached. */
    fun stop() {
        entry(view("onDestroy"))
        addRequests?.dispose()
        server.stop()
        // A last idle lets work posted during destroy and server stop run before the caller goes
        // on.
        idle()
    }
}
