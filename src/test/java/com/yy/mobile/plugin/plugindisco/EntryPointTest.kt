/*
 * Checks the plug-in end to end by sending the host's intents through DiscoHost and reading the
 * results from the core, the host bus, the container's views and Robolectric shadows. Each test
 * gets a fresh DiscoHost in setUp. tearDown disposes bus listeners, stops the host and resets the
 * anchor flag, so the next test starts as a viewer. Helpers build start intents, collect bus
 * events and server requests, and move the main looper's clock so delayed work such as repeated
 * add requests runs.
 */
package com.yy.mobile.plugin.plugindisco

import android.content.Intent
import android.content.pm.ActivityInfo
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.duowan.mobile.entlive.events.ILiveComponentClient_switchLiveOrientation_EventArgs
import com.duowan.mobile.entlive.events.IPKClient_onDiscoStart_EventArgs
import com.opensource.svgaplayer.SVGAImageView
import com.yy.android.sniper.api.darts.DartsApi
import com.yy.android.sniper.api.event.EventApi
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IWebViewClient_showDiscoComponent_EventArgs
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.core.await
import com.yy.mobile.plugin.plugindisco.discovalue.ShakeIncValueCtrl
import com.yy.mobile.yyprotocol.core.Pack
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.ent.ProtosMapper
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.mobilelive.MobileLiveCoreImpl
import io.reactivex.disposables.CompositeDisposable
import org.junit.After
import org.junit.Before
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The start and the host's calls, through BasePluginEntryPoint as the host makes them. */
@RunWith(RobolectricTestRunner::class)
class EntryPointTest {
    private lateinit var host: DiscoHost
    private val core get() = ICoreManagerBase.getCore(IDiscoCore::class.java)
    /**
     * Minor types of the requests sent to the server, filled once record has been called.
     */
    private val sent = ArrayList<Uint32>()
    /**
     * Holds the listeners made by heard; cleared in tearDown so events from one test don't land in
     * another's lists.
     */
    private val subs = CompositeDisposable()

    @Before
    fun setUp() {
        host = DiscoHost()
    }

    @After
    fun tearDown() {
        subs.clear()
        host.stop()
        (CoreFactory.getCore(IMobileLiveCore::class.java) as MobileLiveCoreImpl).setLoginUserMobileLive(false)
    }

    /**
     * A start intent as the host sends it; task defaults to 143, the id the close and task-filter
     * tests use for the plug-in, and data may be null.
     */
    private fun startIntent(data: HashMap<String, String>?, positive: Boolean = false, task: Long = 143L) =
            Intent(DiscoDisPatcher.PLUGINCNETER_PLUGIN_START).putExtra("taskid", task)
                    .putExtra("positive", positive).putExtra("msgtype", data)

    /**
     * Returns a list that grows with each event of this type posted to the host bus from now on;
     * earlier posts are missed.
     */
    private fun <T> heard(type: Class<T>): List<T> = ArrayList<T>().also { l -> subs.add(RxBus.getDefault().register(type, true).subscribe { l += it }) }

    /**
     * Replaces the server end so each request's minor type is recorded before the server handles
     * it; requests sent before this call aren't recorded.
     */
    private fun record() = ProtosMapper.setServerEnd { mx, mn, d, u -> sent += mn; host.server.onRequest(mx, mn, d, u) }

    private fun <T : View> view(id: Int): T = host.container.findViewById(id)

    private fun text(id: Int) = view<TextView>(id).text.toString()

    /**
     * Moves the looper's clock forward by ms, running the delayed tasks that fall due in that
     * time.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Changes only the orientation qualifier; the plug-in learns of it at start or through
     * onOrientationChanged.
     */
    private fun rotate(land: Boolean) = RuntimeEnvironment.setQualifiers(if (land) "+land" else "+port")

    private fun member(uid: Long) = DiscoProtocol.UserInfo().apply {
        // Only the uid varies; every member has sex "1" and gold 10.
        this.uid = uid.toString(); sex = "1"; nickName = "bmFtZQ=="; usrGoldVal = Uint64(10)
    }

    @Test
    fun initializeRegistersTheCoreAndThePluginBus() {
        host.start()
        val impl = ICoreManagerBase.getCore(IDiscoCore::class.java)
        assertEquals("DiscoCoreImpl", impl.javaClass.simpleName)
        assertSame(impl, DartsApi.getImpl(IDiscoCore::class.java))
        assertSame(PluginBus.get(), EventApi.getPluginBus(PluginBus.PLUGIN_BUS_NAME))
    }

    @Test
    fun viewerStartDecodesTheBroadcastAndAsksTheHostToAdd() {
        host.server.setImages(listOf("m0"), listOf("f0"))
        host.server.setGiftIds(1811)
        host.server.setMobPoolList(listOf(member(2), member(1001), member(3)))
        val asks = heard(IPKClient_onDiscoStart_EventArgs::class.java)
        host.start()
        val info = core.getDiscoInfoCast()
        // Uid 1001 is the logged-in user and is left out of the pool, while the other positions
        // stay indices in the sent list: 2 at 0, 3 at 2.
        assertEquals(listOf(2L, 3L), info.mobDiscoPoolList.map { it.uid })
        assertEquals(listOf(0, 2), info.mobDiscoPoolList.map { it.position })
        assertEquals(listOf("m0"), info.maleImgs)
        assertEquals(listOf(1811L), info.giftIds)
        assertTrue(DiscoDataCenter.isAnchorStart() && DiscoDataCenter.isDiscoPlaying())
        // One add request was posted, and the host's subscription answered it, so the component is
        // in the container.
        assertEquals(1, asks.size)
        assertTrue(DiscoDisPatcher.isLoadedComponent() && host.container.childCount > 0)
    }

    @Test
    fun anchorNoticeLoadsThePluginAndShowsTheEntranceDialog() {
        // As anchor, start leads to the entrance dialog and no component in the container.
        host.start(anchor = true)
        assertNotNull(DiscoDisPatcher.getInstance())
        assertTrue(BasePluginEntryPoint.INSTANCE.isPluginLoaded)
        assertEquals("是否开启直播间蹦迪玩法？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertEquals(0, host.container.childCount)
    }

    @Test
    fun anchorNoticeWhilePlayingShowsTheHiddenComponentAgain() {
        host.start()
        view<View>(R.id.v_cancel_btn).performClick()
        assertEquals(View.GONE, host.container.visibility)
        // A positive start while playing shows the container that the cancel tap hid, and opens no
        // entrance dialog.
        host.entry(startIntent(null, positive = true))
        host.idle()
        assertEquals(View.VISIBLE, host.container.visibility)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun viewAddsStageRankingOwnValueAndLightSwitch() {
        host.start()
        for (id in listOf(R.id.stage_position_1, R.id.stage_position_2, R.id.stage_position_3, R.id.stage_position_4,
                R.id.stage_position_5, R.id.stage_position_6, R.id.stage_position_7, R.id.rc_disco_list,
                R.id.disco_guide_txt, R.id.rank_view, R.id.self_info)) assertTrue(view<View>(id).isShown)
        assertEquals("开灯", text(R.id.light_switch))
        // The close button is expected to stay INVISIBLE in this case, not GONE.
        assertEquals(View.INVISIBLE, view<View>(R.id.dsc_close_btn).visibility)
    }

    @Test
    fun startInLandscapeSendsViewerToPortraitAndRepeatsTheAddRequestUntilItIsIn() {
        rotate(true)
        val asks = heard(IPKClient_onDiscoStart_EventArgs::class.java)
        host.start()
        // In landscape the viewer is sent to portrait and nothing is added yet.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.requestedOrientation)
        assertFalse(DiscoDisPatcher.isLoadedComponent())
        idleFor(3000)
        // The add request repeats while nothing is loaded: the first plus three more in 3000 ms
        // makes 4.
        assertEquals(4, asks.size)
        rotate(false)
        idleFor(1000)
        assertTrue(DiscoDisPatcher.isLoadedComponent())
        idleFor(3000)
        // The fifth request, during the 1000 ms after rotating back, loads the component; the next
        // 3000 ms bring none, so the repeats stop once it is in.
        assertEquals(5, asks.size)
    }

    @Test
    fun resumeAndPauseTurnTheShakeSensorOnAndOffAndDestroyRemoves() {
        val sm = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        val acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        // The accelerometer is added to the shadow SensorManager before start, so there is a
        // sensor for ShakeIncValueCtrl to listen on.
        shadowOf(sm).addSensor(acc)
        host.start()
        assertTrue(shadowOf(sm).hasListener(ShakeIncValueCtrl, acc))
        host.entry(host.view("onPause"))
        assertFalse(shadowOf(sm).hasListener(ShakeIncValueCtrl, acc))
        host.entry(host.view("onResume"))
        assertTrue(shadowOf(sm).hasListener(ShakeIncValueCtrl, acc))
        // onDestroy empties the container and drops the dispatcher.
        host.entry(host.view("onDestroy"))
        assertEquals(0, host.container.childCount)
        assertNull(DiscoDisPatcher.getInstance())
    }

    @Test
    fun destroyClearsSoTheNextStartBuildsAnew() {
        host.start()
        val first = DiscoDisPatcher.getInstance()
        host.entry(host.view("onDestroy"))
        // After onDestroy the plug-in counts as unloaded, so the next start builds a new
        // dispatcher and adds the component again.
        assertFalse(BasePluginEntryPoint.INSTANCE.isPluginLoaded)
        host.entry(startIntent(host.server.startBroadcast()))
        host.idle()
        assertNotSame(first, DiscoDisPatcher.getInstance())
        assertTrue(DiscoDisPatcher.isLoadedComponent() && host.container.childCount > 0)
    }

    @Test
    fun secondStartReusesTheDispatcher() {
        host.start()
        val first = DiscoDisPatcher.getInstance()
        val asks = heard(IPKClient_onDiscoStart_EventArgs::class.java)
        host.entry(startIntent(host.server.startBroadcast()))
        // A second start while loaded keeps the same dispatcher, and 2000 ms bring no add request
        // because the component is already in.
        idleFor(2000)
        assertSame(first, DiscoDisPatcher.getInstance())
        assertEquals(0, asks.size)
    }

    @Test
    fun hostCloseRemovesTheComponentAndClearsState() {
        host.server.setGiftIds(1811)
        host.start()
        host.entry(Intent(DiscoDisPatcher.PLUGINCENTER_PLUGIN_CLOSE).putExtra("taskid", 143L))
        host.idle()
        assertEquals(0, host.container.childCount)
        assertNull(DiscoDisPatcher.getInstance())
        // Close with task 143 empties the container, drops the dispatcher, clears loaded and
        // playing state and empties the gift ids.
        assertFalse(BasePluginEntryPoint.INSTANCE.isPluginLoaded || DiscoDataCenter.isDiscoPlaying())
        assertTrue(core.getDiscoInfoCast().giftIds.isEmpty())
        idleFor(2000) // the pending add request is dropped with the dispatcher
    }

    @Test
    fun onlyTask143IsHandled() {
        host.entry(startIntent(host.server.startBroadcast(), task = 142L))
        host.entry(Intent(DiscoDisPatcher.PLUGINCNETER_PLUGIN_START).putExtra("msgtype", host.server.startBroadcast()))
        // A start for task 142 and one with no taskid are both ignored, so no dispatcher exists
        // before host.start.
        assertNull(DiscoDisPatcher.getInstance())
        host.start()
        host.entry(Intent(DiscoDisPatcher.PLUGINCENTER_PLUGIN_CLOSE).putExtra("taskid", 142L))
        host.entry(Intent(DiscoDisPatcher.PLUGINCENTER_PLUGIN_CLOSE))
        host.entry(host.view("onDestroy").putExtra("taskid", 142L))
        host.idle()
        // Closes for 142 or without a taskid, and onDestroy for 142, all leave the component in
        // place.
        assertTrue(DiscoDisPatcher.isLoadedComponent() && host.container.childCount > 0)
    }

    @Test
    fun startWithoutDataAsksTheServerForInfoAndShowsItsValue() {
        // Value 37 for uid 1001 is reported to the server before start, and the view is later
        // expected to show it.
        host.server.onRequest(DiscoProtocol.MsgMaxType.MSG_MAX_TYPE_DISCO, DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_REQ,
                Pack().apply { push(Uint32(37)) }.toBytes(), 1001L)
        host.server.setGiftIds(1812)
        host.server.setImages(listOf("m0"), listOf("f0"))
        record()
        host.start(anchor = true, startData = null)
        // A null map and an empty map are both treated as having no data: each start sends exactly
        // one info request and takes the gift id, images and value from the reply; onDestroy and
        // clearing sent reset state for the next pass.
        for (data in listOf(null, HashMap<String, String>())) {
            host.entry(startIntent(data))
            host.idle()
            // positive defaults to false in startIntent, so this start is not counted as an anchor
            // start.
            assertFalse(DiscoDataCenter.isAnchorStart())
            assertEquals(listOf(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_REQ), sent)
            assertEquals(1812, core.getGiftId())
            assertEquals(listOf("m0"), core.getDiscoInfoCast().maleImgs)
            assertEquals("37", text(R.id.disco_value))
            host.entry(host.view("onDestroy"))
            sent.clear()
        }
    }

    @Test
    fun anchorBackInPortraitShowsTheHiddenComponentAgain() {
        host.start(anchor = true)
        host.entry(startIntent(host.server.startBroadcast()))
        host.idle()
        view<View>(R.id.v_cancel_btn).performClick()
        rotate(true)
        host.entry(host.view("onOrientationChanged"))
        // The anchor gets no toast in landscape, unlike the viewer in the next test.
        assertNull(ShadowToast.getTextOfLatestToast())
        rotate(false)
        host.entry(host.view("onOrientationChanged"))
        host.idle()
        assertEquals(View.VISIBLE, host.container.visibility)
    }

    @Test
    fun landscapeHidesTheComponentAndSendsViewerToPortraitWithAToast() {
        host.start()
        val switches = heard(ILiveComponentClient_switchLiveOrientation_EventArgs::class.java)
        rotate(true)
        host.entry(host.view("onOrientationChanged"))
        assertEquals(View.GONE, host.container.visibility)
        assertEquals("蹦迪玩法暂不支持横屏", ShadowToast.getTextOfLatestToast())
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, host.activity.requestedOrientation)
        RxBus.getDefault().post(IWebViewClient_showDiscoComponent_EventArgs(true))
        host.idle()
        // The host's show request while in landscape posts one orientation switch, with
        // isLandscape false.
        assertFalse(switches.single().isLandscape)
        rotate(false)
        host.entry(host.view("onOrientationChanged"))
        assertEquals(View.VISIBLE, host.container.visibility)
    }

    @Test
    fun cancelTapHidesUntilTheHostShowsItAgain() {
        host.start()
        view<View>(R.id.v_cancel_btn).performClick()
        // The cancel tap sets forced hide, and a new start leaves the container GONE until the
        // host's show event arrives.
        assertTrue(DiscoDataCenter.isForcedHide())
        host.entry(startIntent(host.server.startBroadcast()))
        host.idle()
        assertEquals(View.GONE, host.container.visibility)
        RxBus.getDefault().post(IWebViewClient_showDiscoComponent_EventArgs(true))
        host.idle()
        assertEquals(View.VISIBLE, host.container.visibility)
    }

    @Test
    fun loginAndLogoutSwitchTheHintsAndLoginReportsZero() {
        host.start()
        record()
        LoginUtil.logout()
        host.idle()
        assertEquals("登录即可参与直播间蹦迪~", text(R.id.tip_txt))
        assertEquals(View.GONE, view<View>(R.id.rank_view).visibility)
        LoginUtil.login(1001L, "user1001")
        host.idle()
        assertEquals("摇晃手机增加蹦迪值能上榜哦~", text(R.id.tip_txt))
        // Logging in again sends exactly one request, a value report.
        assertEquals(listOf(DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_VALUE_REPORT_REQ), sent)
    }

    @Test
    fun leavingTheChannelStopsTheEffects() {
        host.start()
        // A one-byte temp file serves as the effect's URL; the effect is sent twice, so the second
        // is sent while the first may still be playing.
        val url = File.createTempFile("disco", ".svga").apply { writeBytes(byteArrayOf(1)); deleteOnExit() }.toURI().toString()
        val champion = DiscoProtocol.ChampionUserInfo().apply { uid = "9"; sex = "1"; nickName = ""; iconUrl = "" }
        host.server.sendEffect(1, champion, url)
        host.server.sendEffect(1, champion, url)
        val root = host.container.parent as ViewGroup
        // The player is searched for among the children of the container's parent, not inside the
        // container.
        fun player() = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<SVGAImageView>().firstOrNull()
        await { player()?.isAnimating == true }
        val player = player()!!
        assertTrue(player.isAnimating)
        RxBus.getDefault().post(IChannelLinkClient_leaveCurrentChannel_EventArgs())
        host.idle()
        assertFalse(player.isAnimating)
        // 5000 ms later the player is still stopped, so the second effect sent before leaving
        // doesn't play.
        idleFor(5000)
        assertFalse(player.isAnimating)
        // A later effect plays again.
        host.server.sendEffect(1, champion, url)
        await { player.isAnimating }
    }
}
