/*
 * Checks the disco value controls: shake counting from a shadow accelerometer, shake reports and
 * their penalty dialog, the anchor's close button, treasure tips, the stage progress tap, the
 * light switch, the first-entry guide bubble and the statistics events. RxJava's computation
 * scheduler is replaced by a TestScheduler, so the shake window and the guide delay move only when
 * rx is advanced; view timers move with the main looper through later. Sensor timestamps are built
 * from a shared clock that each report moves forward. tearDown flushes pending reports before
 * stopping the host, then resets login, the mobile-live flag, statistics and RxJava plugins, so
 * tests do not leak state into each other.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.graphics.drawable.AnimationDrawable
import android.util.Base64
import android.view.View
import android.widget.TextView
import com.yy.mobile.RxBus
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.liveapi.gift.ShowGiftCompoentEventArgs
import com.yy.mobile.plugin.main.events.IMobileLiveClient_mobileLiveStopped_EventArgs
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.DiscoHost
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.yyprotocol.core.Uint32
import com.yymobile.core.CoreFactory
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.mobilelive.MobileLiveCoreImpl
import com.yymobile.core.statistic.HiidoStatisticCoreImpl
import com.yymobile.core.statistic.IHiidoStatisticCore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StageControlsTest {
    private val uid = 1001L
    /**
     * Drives every computation-scheduler delay in these tests; time only passes on advanceTimeBy.
     */
    private val rx = TestScheduler()
    private lateinit var host: DiscoHost
    private lateinit var sensors: SensorManager
    private lateinit var accel: Sensor

    @Before
    fun setUp() {
        // Installed before the host is built, so the plug-in's computation scheduling goes to rx
        // from the start.
        RxJavaPlugins.setComputationSchedulerHandler { rx }
        host = DiscoHost()
        sensors = host.activity.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Registers an accelerometer with the shadow manager so the plug-in has a sensor to listen
        // to.
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accel)
        // Starts each test with an empty statistics list.
        stats().clearSentEvents()
    }

    @After
    fun tearDown() {
        rx.advanceTimeBy(1, TimeUnit.MINUTES) // let a pending shake report run so the next test starts clean
        host.idle()
        host.stop()
        (CoreFactory.getCore(IMobileLiveCore::class.java) as MobileLiveCoreImpl).setLoginUserMobileLive(false)
        LoginUtil.logout()
        host.idle()
        stats().clearSentEvents()
        // Done last, after every pending task has run on rx.
        RxJavaPlugins.reset()
    }

    private fun stats() = CoreFactory.getCore(IHiidoStatisticCore::class.java) as HiidoStatisticCoreImpl

    private fun <T : View> v(id: Int): T = host.container.findViewById(id)

    /**
     * Default x of 25 with z at plain gravity is a strong shake; the timestamp is in nanoseconds,
     * so shake(300) is stamped clock + 300,000,000.
     */
    private fun shake(ms: Long, x: Float = 25f, y: Float = 0f, z: Float = SensorManager.GRAVITY_EARTH) =
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(floatArrayOf(x, y, z)).setTimestamp(clock + ms * 1_000_000).build())

    /** Lets the 2 s shake window close and the report and its reply go round. */
    private fun report() {
        // Two seconds on rx closes the shake window; idling lets the report and the server's reply
        // reach the views.
        rx.advanceTimeBy(2, TimeUnit.SECONDS)
        host.idle()
        // Ten seconds in nanoseconds, so the next round's shakes, which restart at offset 0, are
        // still later than the last one.
        clock += 10_000_000_000
    }

    private fun value() = v<TextView>(R.id.disco_value).text.toString()

    @Test
    fun shakesAreCountedReportedAndShownUntilPaused() {
        host.start(uid)
        // Three shakes 0.3 s apart all count, giving a total of 3.
        shake(0); shake(300); shake(600)
        report()
        assertEquals(3, host.server.getTotal(uid))
        assertEquals("3", value())

        // After the server's new value and a ranking cast, two more shakes bring the server total
        // to 5 while the shown value stays "0".
        host.server.setDiscoValue(0, 5)
        host.server.sendInfoCast(0x8)
        host.idle()
        shake(0); shake(300)
        report()
        assertEquals(5, host.server.getTotal(uid))
        assertEquals("0", value())

        // A penalised user's next report answers with the penalty dialog.
        host.server.setPenalised(uid, true)
        shake(0)
        report()
        assertTrue(dialog().startsWith("很抱歉，检测到您本轮蹦迪值无效"))

        shake(0) // its report is still pending at the pause
        // Pausing removes the sensor listener, yet the pending report still reaches the server,
        // making 6.
        host.entry(host.view("onPause"))
        assertFalse(shadowOf(sensors).hasListener(ShakeIncValueCtrl))
        report()
        assertEquals(6, host.server.getTotal(uid))
    }

    @Test
    fun onlyStrongShakesAFifthOfASecondApartCount() {
        host.start(uid)
        shake(0, x = 20f) // at the threshold: no shake
        shake(300, x = 0f, z = SensorManager.GRAVITY_EARTH + 19f) // gravity comes off z: 19, no shake
        shake(600, x = 15f, y = 15f) // 21.2: a shake
        shake(700) // 0.1 s after it: dropped
        shake(800) // 0.2 s after it: counted
        report()
        // Only the shakes at 600 and 800 ms count.
        assertEquals(2, host.server.getTotal(uid))
        // Clock moved 10 s on in report, so a shake at offset 0 counts again.
        shake(0)
        report()
        assertEquals(3, host.server.getTotal(uid))
    }

    @Test
    fun anchorGetsCloseButtonNeverShakesAndLiveStopClosesTheGame() {
        // Ranks are set before the anchor starts, so the ranking cast has rows.
        host.server.setRankList(ranks())
        startAnchor()
        host.server.sendInfoCast(0x8)
        host.idle()
        val close = v<View>(R.id.dsc_close_btn)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        host.idle()
        assertEquals("确定关闭本场蹦迪玩法吗？", dialog())
        // The anchor has no own-value panel.
        assertEquals(View.GONE, v<View>(R.id.self_info).visibility)

        assertFalse(shadowOf(sensors).hasListener(ShakeIncValueCtrl))
        host.server.setPenalised(uid, true) // any report would open the penalty dialog
        LoginUtil.login(uid, "anchor")
        host.idle()
        // Ten seconds is past both the shake window and the guide delay, so any report or bubble
        // would have appeared by now.
        rx.advanceTimeBy(10, TimeUnit.SECONDS)
        host.idle()
        assertEquals("确定关闭本场蹦迪玩法吗？", dialog())
        assertFalse(game().tip.isShowing) // no guide bubble for the anchor
        // The first-entry preference still reads its default, so the anchor's entry does not use
        // up a viewer's first entry.
        assertTrue(CommonPref.instance().getBoolean("is_first_entry", true))

        // Stopping the live broadcast closes the game's task and empties the container.
        RxBus.getDefault().post(IMobileLiveClient_mobileLiveStopped_EventArgs())
        host.idle()
        assertEquals(listOf(143L), host.closedTasks)
        assertEquals(0, host.container.childCount)
    }

    @Test
    fun treasureTipsToggleHideThemselvesAndOpenOnceOnFirstProgress() {
        host.start(uid)
        val box = v<View>(R.id.disco_treasure_box)
        val tips = v<View>(R.id.dsc_treasure_tips)
        // Tapping the box toggles the tips; tapping the tips hides them.
        box.performClick()
        assertEquals(View.VISIBLE, tips.visibility)
        box.performClick()
        assertEquals(View.GONE, tips.visibility)
        box.performClick()
        tips.performClick()
        assertEquals(View.GONE, tips.visibility)
        // The tips auto-hide 10 s after opening: reopened at 5 s, still shown 9.9 s later and gone
        // 0.1 s after that.
        later(5000)
        box.performClick()
        later(9900) // the hidden tips' auto-hide was dropped
        assertEquals(View.VISIBLE, tips.visibility)
        later(100)
        assertEquals(View.GONE, tips.visibility)

        // The first progress opens the tips by itself; once they are closed, later progress does
        // not reopen them.
        progress(10)
        assertEquals(View.VISIBLE, tips.visibility)
        tips.performClick()
        progress(20)
        assertEquals(View.GONE, tips.visibility)
    }

    @Test
    fun stageProgressTapAsksForTheDiscoGift() {
        val asked = ArrayList<Int>()
        // Records the gift id each gift-panel request asks for.
        val sub = RxBus.getDefault().register(ShowGiftCompoentEventArgs::class.java, true).subscribe { asked.add(it.selectGiftId) }
        host.server.setGiftIds(2001, 2002)
        host.start(uid)
        progress(10)
        v<View>(R.id.stage_progress_layout).performClick()
        host.idle()
        restart() // no gift ids this time
        progress(10)
        v<View>(R.id.stage_progress_layout).performClick()
        host.idle()
        sub.dispose()
        // With gift ids set the first, 2001, is asked for; with none the id is 1810.
        assertEquals(listOf(2001, 1810), asked)
    }

    @Test
    fun lightSwitchTogglesASavedLightThatShakesSpeedUp() {
        host.start(uid)
        var sw = v<TextView>(R.id.light_switch)
        assertEquals("开灯", sw.text.toString())
        assertFalse(sw.isSelected)
        assertEquals(View.INVISIBLE, v<View>(R.id.dsc_close_btn).visibility) // the close button is the anchor's
        sw.performClick()
        assertEquals("关灯", sw.text.toString())
        assertTrue(sw.isSelected)
        assertEquals("蹦迪灯已开！摇动手机灯光会跟着变", ShadowToast.getTextOfLatestToast())
        // Turning the light on adds a LightingEffectView as the container's first child.
        val light = host.container.getChildAt(0) as LightingEffectView
        assertEquals(View.VISIBLE, light.visibility)
        shake(0)
        report()
        // A shake speeds the frames to 80 ms; 500 ms later they are back to 300 ms.
        assertEquals(80, (light.background as AnimationDrawable).getDuration(0))
        later(500)
        assertEquals(300, (light.background as AnimationDrawable).getDuration(0))

        // The switch state is saved, so a new host starts with the light on.
        restart()
        sw = v(R.id.light_switch)
        assertEquals("关灯", sw.text.toString())
        assertTrue(sw.isSelected)
        assertTrue(host.container.getChildAt(0) is LightingEffectView)
        sw.performClick()
        assertEquals("开灯", sw.text.toString())
        assertFalse(sw.isSelected)
        assertEquals("蹦迪灯已关！建议开启灯光更好玩", ShadowToast.getTextOfLatestToast())
        shake(0)
        report()
        // Only one child is left: switching off removed the light view and a shake does not bring
        // it back.
        assertEquals(1, host.container.childCount) // no light, not even after a shake
    }

    @Test
    fun guideBubbleShowsOverTheRankingOnTheFirstEntryOnly() {
        host.server.setRankList(ranks())
        host.start(uid)
        host.server.sendInfoCast(0x8)
        host.idle()
        val tip = game().tip
        // The bubble is due 3.5 s on rx after the ranking arrives, so it is absent at 3499 ms and
        // shown at 3500.
        rx.advanceTimeBy(3499, TimeUnit.MILLISECONDS)
        host.idle()
        assertFalse(tip.isShowing)
        rx.advanceTimeBy(1, TimeUnit.MILLISECONDS)
        host.idle()
        assertTrue(tip.isShowing)
        // Once shown, it hides about 4 s later on the main looper: shown at 3.9 s, gone at 4.1 s.
        later(3900)
        assertTrue(tip.isShowing)
        later(200)
        assertFalse(tip.isShowing)

        restart()
        host.server.setRankList(ranks())
        host.server.sendInfoCast(0x8)
        host.idle()
        // On the second entry no bubble appears, even after 10 s.
        rx.advanceTimeBy(10, TimeUnit.SECONDS)
        host.idle()
        assertFalse(game().tip.isShowing)
    }

    @Test
    fun controlsReportTheirStatistics() {
        host.start(uid)
        progress(10)
        v<View>(R.id.stage_progress_layout).performClick()
        v<View>(R.id.light_switch).performClick()
        v<View>(R.id.light_switch).performClick()
        // The viewer's host is stopped and an anchor host started, so both sides' taps are counted
        // in one list.
        host.stop()
        host = DiscoHost()
        startAnchor()
        v<View>(R.id.dsc_close_btn).performClick()
        // All events share key "51733"; the values follow tap order: progress, light on, light
        // off, anchor close.
        assertEquals(listOf("0001", "0016", "0017", "0002").map { "51733" to it },
                stats().sentEvents.map { it.key to it.value })
    }

    private fun game() = v<DiscoValueGameComponent>(R.id.disco_value_game)

    private fun dialog() = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message.toString()

    /**
     * Runs the main looper forward by ms of its clock.
     */
    private fun later(ms: Long) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    private fun progress(current: Long) {
        // Current gold of a fixed 100, so progress(10) is 10 percent.
        host.server.setGold(current, 100)
        host.server.sendInfoCast(0x2)
        host.idle()
    }

    /** The host leaves and enters the room again: a new activity and server, the same app. */
    private fun restart() {
        // The new host shares the app, so saved preferences and the companion clock carry over.
        host.stop()
        host = DiscoHost()
        host.start(uid)
    }

    /** The anchor's start notice, then the start broadcast that every client gets. */
    private fun startAnchor() {
        host.start(uid, anchor = true)
        // The start intent carries the task id and the server's start broadcast as its msgtype,
        // then onResume shows the game.
        host.entry(Intent(DiscoDisPatcher.PLUGINCNETER_PLUGIN_START).putExtra("taskid", DiscoDisPatcher.TASK_ID)
                .putExtra("msgtype", host.server.startBroadcast()))
        host.idle()
        host.entry(host.view("onResume"))
        host.idle()
    }

    /**
     * Three dancers, uids 10 to 12, with values 90, 89 and 88.
     */
    private fun ranks() = (10..12).map { n ->
        DiscoProtocol.UserRankType().apply {
            uid = Uint32(n)
            nick = Base64.encodeToString("dancer$n".toByteArray(), Base64.NO_WRAP)
            disco = Uint32(100 - n)
        }
    }

    /**
     * Held in the companion so the clock keeps rising across all tests in the class, never going
     * back for a later test.
     */
    companion object {
        /** Sensor time only moves forward, as on a device; ShakeIncValueCtrl keeps the last shake's time. */
        private var clock = 1_000_000_000_000L
    }
}
