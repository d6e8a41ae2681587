/*
 * Checks the dialogs the plug-in opens for the anchor's entrance and close, first-consumption
 * rewards and stage seat losses, and what confirming them sends. setUp routes every request the
 * plug-in sends through a server end that records the value of each entrance request and then
 * passes it on to the host's fake server, so replies still arrive. seats fills the stage from uids
 * and sends a stage cast. confirm presses the positive button and idles, so the request and its
 * reply are handled before the next assertion.
 */
package com.yy.mobile.plugin.plugindisco.ui.dialog

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.gift.ShowGiftCompoentEventArgs
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.DiscoHost
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.yyprotocol.core.Uint64
import com.yy.mobile.yyprotocol.core.Unpack
import com.yymobile.core.CoreFactory
import com.yymobile.core.ent.ProtosMapper
import com.yymobile.core.mobilelive.IMobileLiveCore
import com.yymobile.core.mobilelive.MobileLiveCoreImpl
import io.reactivex.disposables.Disposable
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/** The dialogs the plug-in shows, started by the host's calls, the server and taps. */
@RunWith(RobolectricTestRunner::class)
class DiscoDialogManagerTest {
    private lateinit var host: DiscoHost
    /**
     * Values of entrance requests in send order; the tests expect 1 to open and 0 to close.
     */
    private val entrances = ArrayList<Int>()
    private var gifts: Disposable? = null

    @Before
    fun setUp() {
        host = DiscoHost()
        ProtosMapper.setServerEnd { mx, mn, d, u ->
            if (mn == DiscoProtocol.MsgMinType.MSG_MIN_ENTRANCE_REQ) entrances += Unpack(d).popUint32().toInt()
            host.server.onRequest(mx, mn, d, u)
        }
    }

    @After
    fun tearDown() {
        // Null in tests that never subscribe to gift-panel requests.
        gifts?.dispose()
        host.stop()
        (CoreFactory.getCore(IMobileLiveCore::class.java) as MobileLiveCoreImpl).setLoginUserMobileLive(false)
    }

    private fun dialog(): AlertDialog? = ShadowAlertDialog.getLatestAlertDialog()

    private fun message() = shadowOf(dialog()).message.toString()

    private fun confirm() {
        // Throws if no dialog has been shown yet.
        dialog()!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.idle()
    }

    private fun seats(vararg uids: Long) {
        host.server.setStageList(uids.map { uid ->
            DiscoProtocol.UserInfo().apply { this.uid = "$uid"; sex = "1"; nickName = "bmFtZQ=="; usrGoldVal = Uint64(10) }
        })
        host.server.sendInfoCast(0x10)
        host.idle()
    }

    @Test
    fun confirmingTheEntranceDialogAsksTheServerToOpen() {
        host.start(anchor = true)
        assertEquals("是否开启直播间蹦迪玩法？", message())
        confirm()
        assertEquals(listOf(1), entrances)
        // Confirming opens the game: no task is closed and the dispatcher instance remains.
        assertTrue(host.closedTasks.isEmpty() && DiscoDisPatcher.getInstance() != null)
    }

    @Test
    fun firstRewardShowsADialogOnceThenAToast() {
        host.start()
        // An empty reward name shows nothing.
        host.server.sendFirstReward("")
        host.idle()
        assertNull(dialog())
        host.server.sendFirstReward("gift")
        host.idle()
        val first = dialog()
        assertEquals("恭喜获得本轮首次消费奖励：限定高光背景", message())
        host.server.sendFirstReward("gift")
        host.idle()
        // A repeated reward does not open a second dialog; the same text comes as a toast.
        assertSame(first, dialog())
        assertEquals("恭喜获得本轮首次消费奖励：限定高光背景", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun anchorsCloseButtonAsksToCloseAndTheReplyClosesThePlugin() {
        host.start(anchor = true)
        host.entry(Intent(DiscoDisPatcher.PLUGINCNETER_PLUGIN_START).putExtra("taskid", 143L)
                .putExtra("positive", false).putExtra("msgtype", host.server.startBroadcast()))
        host.idle()
        val close = host.container.findViewById<View>(R.id.dsc_close_btn)
        assertEquals(View.VISIBLE, close.visibility)
        close.performClick()
        host.idle()
        assertEquals("确定关闭本场蹦迪玩法吗？", message())
        confirm()
        // Confirming sends an entrance request with 0, and the reply closes the task and clears
        // the dispatcher.
        assertEquals(listOf(0), entrances)
        assertEquals(listOf(143L), host.closedTasks)
        assertEquals(0, host.container.childCount)
        assertNull(DiscoDisPatcher.getInstance())
    }

    @Test
    fun losingASeatOpensTheSeatDownDialogWhichOpensTheGiftPanel() {
        // Gift id 1811 is what the seat-down dialog's confirm asks the gift panel to select.
        host.server.setGiftIds(1811)
        host.start()
        val asked = ArrayList<Int>()
        gifts = RxBus.getDefault().register(ShowGiftCompoentEventArgs::class.java, true).subscribe { asked += it.selectGiftId }
        seats(5, 1001, 6)
        assertNull(dialog())
        // Dropping uid 1001 from the stage opens the pushed-off dialog.
        seats(5, 6)
        assertEquals("你被挤下舞台了，送礼就能重新上台哦~", message())
        confirm()
        assertEquals(listOf(1811), asked)
        // Moving 1001 from seat 1 to seat 2 opens the lost-champion-seat dialog.
        seats(1001, 5)
        seats(5, 1001)
        assertEquals("你的冠军座位被抢走了，送礼就能抢回来哦~", message())
    }
}
