/*
 * Checks rules the core applies to the server's casts, using HostTestBase's host, core and user
 * helpers. The rules covered are ordering by the cast's second argument, leaving the own uid out
 * of the pool, the seven-seat stage cap, seat-change dialogs and champion display, and the round
 * reset on a new target. The value shown once the goal is reached is checked too. Each test sets
 * server state, sends casts and reads the result from the core or the views.
 */
package com.yy.mobile.plugin.plugindisco.core

import android.widget.TextView
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.plugindisco.PluginBus
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoChampionDisplay_EventArgs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h720dp")
class DiscoCoreRulesTest : HostTestBase() {

    private fun progressText() = host.v<TextView>(R.id.disco_value_txt).text.toString()
    private fun stageUids() = core.getDiscoInfoCast().discoStageList.map { it.uid }

    @Test
    fun staleCastsDropped() {
        host.start()
        host.server.setGold(10, 100)
        host.cast(0x2, 100)
        host.server.setGold(20, 100)
        host.cast(0x2, 100)
        // The second cast at 100 and the one at 99 are both dropped, so the text stays 10/100
        // although the server holds 20; a cast needs a strictly larger second argument, and 101
        // shows 20/100.
        host.cast(0x2, 99)
        assertEquals("10/100", progressText())
        host.cast(0x2, 101)
        assertEquals("20/100", progressText())
    }

    @Test
    fun ownUidLeftOutOfPoolKeepingPositions() {
        host.start()
        host.server.setMobPoolList(listOf(user(2), user(ME), user(3)))
        host.cast(0x1)
        // Positions are indices in the server's list: 2 at 0 and 3 at 2, with the own entry at 1
        // left out.
        assertEquals(listOf(2L to 0, 3L to 2), core.getDiscoInfoCast().mobDiscoPoolList.map { it.uid to it.position })
    }

    @Test
    fun startPoolKeepsAvatarsAfterInfoReply() {
        host.server.setImages(listOf("m0", "m1"), listOf("f0"))
        host.server.setMobPoolList(listOf(user(2, icon = 1)))
        host.start()
        host.server.onRequest(DiscoProtocol.MsgMaxType.MSG_MAX_TYPE_DISCO, DiscoProtocol.MsgMinType.MSG_MIN_TYPE_DISCO_INFO_REQ, ByteArray(0), ME)
        host.idle()
        // Icon index 1 is expected to pick the second image, m1, both from the start broadcast and
        // after the info reply.
        assertEquals(listOf("m1"), core.getDiscoInfoCast().mobDiscoPoolList.map { it.imgUrl })
    }

    @Test
    fun stageCappedAtSevenSeats() {
        host.start()
        host.server.setStageList((2L..9L).map { user(it) } + user(ME))
        host.cast(0x10)
        // Nine users are sent; only the first seven, uids 2 to 8, are kept, so the last one gets
        // no seat and the seventh seat shows uid 8.
        assertEquals((2L..8L).toList(), stageUids())
        assertEquals(-1, core.getMySeatPosition())
        assertEquals("n8", host.seat(7).findViewById<TextView>(R.id.dsc_user_name).text.toString())
    }

    @Test
    fun seatTransitions() {
        host.server.setTopOneSvga(svgaUrl())
        host.start(startData = null)
        var champions = 0
        val counting = PluginBus.get().register(Disco_DiscoChampionDisplay_EventArgs::class.java, true).subscribe { champions++ }
        // Each pair is uid and gold, listed in seat order, and sent as one stage cast.
        fun stage(vararg seats: Pair<Long, Int>) {
            host.server.setStageList(seats.map { user(it.first, it.second.toLong()) })
            host.cast(0x10)
        }
        try {
            stage(ME to 0, 2L to 0) // the first stage cast never counts as gold grown
            stage(2L to 0, ME to 0)
            assertEquals("你的冠军座位被抢走了，送礼就能抢回来哦~", latestDialog())
            stage(ME to 0, 2L to 0) // back into seat 1 without a gift
            stage(2L to 0, ME to 0)
            // No champion display was counted for the moves back into seat 1 without a gift.
            assertEquals(0, champions)
            stage(ME to 5, 2L to 0) // after a gift
            await { core.getPlayChampion() }
            stage(2L to 9, ME to 5)
            stage(ME to 9, 2L to 9)
            assertEquals(1, champions)
            stage(2L to 9, ME to 9)
            stage(2L to 9, 3L to 1) // pushed off from seat 2
            assertEquals("你被挤下舞台了，送礼就能重新上台哦~", latestDialog())
        } finally {
            counting.dispose()
        }
    }

    @Test
    fun newTargetResetsRound() {
        host.start()
        host.server.setStageList(listOf(user(2)))
        host.server.setGold(1, 100)
        host.cast(0x2 or 0x10, 50) // the first target known: no reset
        host.server.setGold(2, 100)
        host.cast(0x2, 60)
        assertEquals(listOf(2L), stageUids())
        host.server.setGold(0, 200)
        host.cast(0x2, 70)
        // A new target of 200 empties the stage and turns the guide tips back on.
        assertEquals(emptyList<Long>(), stageUids())
        assertEquals(200L, core.getDiscoInfoCast().targetGoldVal)
        assertTrue(core.getNeedShowGuidTips())
        host.server.setStageList(listOf(user(3)))
        host.cast(0x10, 10) // the reset round takes the next cast whatever its time
        assertEquals(listOf(3L), stageUids())
    }

    @Test
    fun openCloseRules() {
        host.start()
        host.server.sendPluginClose(0)
        core.reqDiscoEntrance(true)
        host.cast(0x2)
        // After the server's plugin close with 0, neither the entrance request nor a later cast
        // closes the task or removes the component.
        assertEquals(emptyList<Long>(), host.closedTasks)
        assertEquals(1, host.container.childCount)
    }

    @Test
    fun valueShownAsZeroOnceGoalReached() {
        host.start()
        host.server.setDiscoValue(0, 40)
        host.cast(0x8)
        core.reportDiscoValue(39).subscribe()
        LoginUtil.login(ME, "me")
        host.idle()
        // With the goal at 40, a reported 39 shows as 39.
        assertEquals("39", host.ownValue())
        core.reportDiscoValue(1).subscribe()
        LoginUtil.login(ME, "me")
        host.idle()
        // One more reaches 40, and the shown value becomes 0.
        assertEquals("0", host.ownValue())
    }
}
