package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.DiscoHost
import com.yy.mobile.plugin.plugindisco.R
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
import org.robolectric.shadows.ShadowSensor
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StageControlsTest {
    private val uid = 1001L
    private val rx = TestScheduler()
    private lateinit var host: DiscoHost
    private lateinit var sensors: SensorManager
    private lateinit var accel: Sensor

    @Before
    fun setUp() {
        RxJavaPlugins.setComputationSchedulerHandler { rx }
        host = DiscoHost()
        sensors = host.activity.applicationContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accel)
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
        RxJavaPlugins.reset()
    }

    private fun stats() = CoreFactory.getCore(IHiidoStatisticCore::class.java) as HiidoStatisticCoreImpl

    private fun <T : View> v(id: Int): T = host.container.findViewById(id)

    private fun shake(ms: Long, x: Float = 25f, y: Float = 0f, z: Float = SensorManager.GRAVITY_EARTH) =
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accel)
                    .setValues(floatArrayOf(x, y, z)).setTimestamp(clock + ms * 1_000_000).build())

    /** Lets the 2 s shake window close and the report and its reply go round. */
    private fun report() {
        rx.advanceTimeBy(2, TimeUnit.SECONDS)
        host.idle()
        clock += 10_000_000_000
    }

    private fun value() = v<TextView>(R.id.disco_value).text.toString()

    @Test
    fun shakesAreCountedReportedAndShownUntilPaused() {
        host.start(uid)
        shake(0); shake(300); shake(600)
        report()
        assertEquals(3, host.server.getTotal(uid))
        assertEquals("3", value())

        host.server.setDiscoValue(0, 5)
        host.server.sendInfoCast(0x8)
        host.idle()
        shake(0); shake(300)
        report()
        assertEquals(5, host.server.getTotal(uid))
        assertEquals("0", value())

        host.server.setPenalised(uid, true)
        shake(0)
        report()
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        host.entry(host.view("onPause"))
        assertFalse(shadowOf(sensors).hasListener(ShakeIncValueCtrl))
        shake(0)
        report()
        assertEquals(6, host.server.getTotal(uid))
    }

    companion object {
        /** Sensor time only moves forward, as on a device; ShakeIncValueCtrl keeps the last shake's time. */
        private var clock = 1_000_000_000_000L
    }
}
