/*
 * Drives the disco plug-in through a DiscoHost whose fake server is loaded with users, gold, ranks
 * and effects and then sends info casts. Each test then checks the views, closed tasks and
 * statistics events that follow. Top-level helpers build protocol users, find views in the host
 * container, run the main looper while worker threads finish, and report the own user's value
 * before the plug-in starts. HostTestBase gives each test a fresh host, stops it afterwards and
 * clears sent statistics events. restart stops the current host before building the next, so only
 * one host is live at a time.
 */
package com.yy.mobile.plugin.plugindisco.core

import android.app.AlertDialog
import android.os.Looper
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.yy.android.small.pluginbase.IPluginManager
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.plugindisco.BasePluginEntryPoint
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.DiscoHost
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.ui.DiscoMemberNormalSeat
import com.yy.mobile.plugin.plugindisco.ui.DiscoMemberRichSeat
import com.yy.mobile.yyprotocol.core.Uint32
import com.yy.mobile.yyprotocol.core.Uint64
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.statistic.HiidoStatisticCoreImpl
import com.yymobile.core.statistic.IHiidoStatisticCore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/**
 * The own user's uid: seedTotal logs in with it, and the tests mark it as "me" in pool and stage
 * lists.
 */
const val ME = 1001L

/**
 * Looked up from ICoreManagerBase on every read rather than cached, so it always returns what the
 * core manager currently holds.
 */
val core: IDiscoCore get() = ICoreManagerBase.getCore(IDiscoCore::class.java)
/**
 * Cast to the implementation so tests can read and clear sentEvents.
 */
val stats get() = ICoreManagerBase.getCore(IHiidoStatisticCore::class.java) as HiidoStatisticCoreImpl

/**
 * Nickname is the Base64 of "n" plus the uid, with NO_WRAP so no newline is added; user(2) is
 * shown back as "n2" on stage seats.
 */
fun user(uid: Long, gold: Long = 0, sex: String = "1", icon: Int = 0) = DiscoProtocol.UserInfo().apply {
    this.uid = uid.toString()
    this.sex = sex
    nickName = Base64.encodeToString("n$uid".toByteArray(), Base64.NO_WRAP)
    // The tests show icon and sex picking the avatar: with male images m0..m2 and female f0, f1,
    // sex "1" with icon 2 shows "m2" and sex "0" with icon 1 shows "f1".
    iconIdx = Uint32(icon)
    usrGoldVal = Uint64(gold)
}

/** A file the animation player can read, as a URL. */
fun svgaUrl(): String = File.createTempFile("disco", ".svga").apply { writeText("svga"); deleteOnExit() }.toURI().toString()

/** Lets the main looper run (and its clock move on) until the plug-in's worker threads are done. */
fun await(what: () -> Boolean) {
    // At most 300 rounds of 10 ms looper time each, about 3 s of fake clock, before timing out.
    repeat(300) {
        // Idle before checking, so the condition sees main-thread work that worker threads posted
        // since the last round.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (what()) return
        // Real sleep gives background threads wall-clock time, which the looper's fake clock does
        // not.
        Thread.sleep(5)
    }
    throw AssertionError("timed out")
}

/**
 * Reads the model field from the target Glide stores in the view's custom tag, which is the URL
 * last asked to load into it.
 */
fun glideUrl(v: View): Any? = ReflectionHelpers.getField(v.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag), "model")

/**
 * Without ts the server's own two-argument-free overload is used; idling afterwards lets the
 * plug-in handle the cast before assertions run.
 */
fun DiscoHost.cast(bits: Int, ts: Long? = null) {
    if (ts == null) server.sendInfoCast(bits.toLong()) else server.sendInfoCast(bits.toLong(), ts)
    idle()
}

/**
 * The view type is inferred by the caller and not checked here.
 */
fun <T : View> DiscoHost.v(id: Int): T = container.findViewById(id)
fun DiscoHost.ownValue() = v<View>(R.id.self_info).findViewById<TextView>(R.id.disco_value).text.toString()
/**
 * Seat 1 is the rich seat; seats 2 to 7 index the list, whose first two entries are placeholders,
 * so n of 0 or above 7 is not a real seat.
 */
fun DiscoHost.seat(n: Int): View =
        if (n == 1) v<DiscoMemberRichSeat>(R.id.stage_position_1).getMemberView()
        else v<DiscoMemberNormalSeat>(listOf(0, 0, R.id.stage_position_2, R.id.stage_position_3, R.id.stage_position_4,
                R.id.stage_position_5, R.id.stage_position_6, R.id.stage_position_7)[n]).getMemberView()

/** The host reports the value of its own user (as a shake report would) before the plug-in shows. */
fun seedTotal(add: Int) {
    // Initialises the entry point with an IPluginManager that overrides nothing, then logs in as
    // ME so the report is counted for the own user.
    BasePluginEntryPoint.INSTANCE.initialize(object : IPluginManager {})
    LoginUtil.login(ME, "me")
    // Subscribed with no handlers, only so the report is sent; it runs before host.start, so the
    // plug-in opens with this value.
    core.reportDiscoValue(add).subscribe()
}

/**
 * Null when no dialog has been shown yet or it has no message.
 */
fun latestDialog(): String? = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message?.toString() }

/** A fresh host per test; the plug-in's shared state is left clean after each. */
abstract class HostTestBase {
    /**
     * Set in setUp before every test and replaced by restart.
     */
    lateinit var host: DiscoHost

    @Before
    fun setUp() {
        host = DiscoHost()
    }

    fun restart(): DiscoHost {
        host.stop()
        host = DiscoHost()
        return host
    }

    @After
    fun tearDown() {
        host.stop()
        // Cleared after stopping, so the next test's event list starts empty.
        stats.clearSentEvents()
    }
}

/**
 * A fixed 400x720 dp screen keeps grid and stage layout, and so which cells get bound, the same on
 * each run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h720dp")
class ServerJobsTest : HostTestBase() {

    @Test
    fun serverClosesPlugin() {
        // Three ways the server can end the game: a plug-in close message, an entrance request
        // with false, and a closed state that the next gold cast reveals.
        val closes = listOf<(DiscoHost) -> Unit>(
                { it.server.sendPluginClose(1) },
                { core.reqDiscoEntrance(false) },
                { it.server.setOpen(false); it.server.sendInfoCast(0x2) })
        for (close in closes) {
            // Each way runs on its own fresh host, stopping the one before.
            val h = restart()
            h.start()
            close(h)
            h.idle()
            assertEquals(listOf(DiscoDisPatcher.TASK_ID), h.closedTasks)
            assertEquals(0, h.container.childCount)
            // Closing must also clear the dispatcher singleton, or a later start would reuse it.
            assertNull(DiscoDisPatcher.getInstance())
        }
    }

    @Test
    fun poolGrid() {
        val s = host.server
        s.setImages(listOf("m0", "m1", "m2"), listOf("f0", "f1"))
        s.setUserInfo(user(ME, sex = "1", icon = 2))
        s.setUsrPos(2, 0)
        // Five pool users; the own user is third in the list.
        s.setMobPoolList(listOf(user(2), user(3, sex = "0"), user(ME), user(4, icon = 1), user(5, sex = "0", icon = 1)))
        host.start(startData = null)
        host.cast(0x1)
        // Centre-out: column 5 takes pool places 1-3 (place 2 is the own one), column 4 the next two.
        val cells = mapOf(5 to "m0", 15 to "m2", 25 to "f0", 4 to "m1", 14 to "f1")
        val rc = host.v<RecyclerView>(R.id.rc_disco_list)
        fun cell(i: Int) = rc.findViewHolderForAdapterPosition(i)?.itemView
        // Adapter positions run row by row over ten columns, so 5, 15 and 25 are one column and 4
        // and 14 the next; all 30 cells must be bound and exactly the five expected ones visible.
        await { (0..29).all { cell(it) != null && (cell(it)!!.visibility == View.VISIBLE) == (it in cells) } }
        for ((i, url) in cells) {
            assertEquals(url, glideUrl(cell(i)!!.findViewById(R.id.disco_avator)))
            // The own user lands in the middle cell 15, while the others fill 5 and 25, then 4 and
            // 14 in list order.
            assertEquals(i == 15, cell(i)!!.findViewById<View>(R.id.dsc_me_flag).visibility == View.VISIBLE)
        }
    }

    @Test
    fun stageProgressAndNewRound() {
        host.start()
        // 250 of 1000 gives progress 25 and the text "250/1000".
        host.server.setGold(250, 1000)
        host.server.setStageList(listOf(user(2, 9)))
        // The bits combine, so one cast refreshes both the gold progress and the stage.
        host.cast(0x2 or 0x10)
        assertEquals(25, host.v<ProgressBar>(R.id.disco_value_progressBar).progress)
        assertEquals("250/1000", host.v<TextView>(R.id.disco_value_txt).text.toString())
        assertEquals(View.GONE, host.v<View>(R.id.disco_guide_txt).visibility)
        assertEquals(View.VISIBLE, host.seat(1).visibility)

        // Gold falling back to 0 with a new target is treated as a new round: seat 1 empties, the
        // guide text returns and the progress bar hides, though the stage list is unchanged.
        host.server.setGold(0, 2000)
        host.cast(0x2)
        assertEquals(View.INVISIBLE, host.seat(1).visibility)
        assertEquals(View.VISIBLE, host.v<View>(R.id.disco_guide_txt).visibility)
        assertEquals(View.GONE, host.v<View>(R.id.stage_progress_layout).visibility)
    }

    @Test
    fun rankingSortedWithMedals() {
        host.start()
        // Values 30, 90, 50, 70 go to uids 10 to 13, with nicknames "r" plus the value.
        host.server.setRankList(listOf(30, 90, 50, 70).mapIndexed { i, value ->
            DiscoProtocol.UserRankType().apply {
                uid = Uint32(10 + i)
                nick = Base64.encodeToString("r$value".toByteArray(), Base64.NO_WRAP)
                disco = Uint32(value)
            }
        })
        host.cast(0x8)
        val rank = host.v<RecyclerView>(R.id.rank_view)
        // Rows are bound asynchronously, so wait until all four exist.
        await { rank.childCount >= 4 }
        val medals = listOf(R.drawable.medal_no1, R.drawable.medal_no2, R.drawable.medal_no3)
        // Expected order is by value, highest first; the top three show medals in order, and the
        // fourth hides its medal and shows its place "4" as text.
        listOf("r90", "r70", "r50", "r30").forEachIndexed { i, nick ->
            val item = rank.findViewHolderForAdapterPosition(i)!!.itemView
            assertEquals(nick, item.findViewById<TextView>(R.id.tv_nick).text.toString())
            val medal = item.findViewById<ImageView>(R.id.medal_icn)
            val number = item.findViewById<TextView>(R.id.medal_txt)
            if (i < 3) {
                // getDrawable returns a new instance each call, so the shared constantState is
                // compared instead.
                assertEquals(host.activity.getDrawable(medals[i])!!.constantState, medal.drawable.constantState)
                assertEquals(View.GONE, number.visibility)
            } else {
                assertEquals(View.GONE, medal.visibility)
                assertEquals("4", number.text.toString())
            }
        }
    }

    @Test
    fun stageSeatsAndChampion() {
        val s = host.server
        s.setImages(listOf("m0"), listOf("f0", "f1"))
        s.setTopOneSvga(svgaUrl())
        host.start()
        // List order gives seat order: user 2 with 50 in seat 1, the own user (sex "0", icon 1) in
        // seat 2, user 3 in seat 3.
        s.setStageList(listOf(user(2, 50), user(ME, 20, "0", 1), user(3, 10)))
        host.cast(0x10)
        fun text(n: Int, id: Int) = host.seat(n).findViewById<TextView>(id)
        assertEquals("n2", text(1, R.id.dsc_user_name).text.toString())
        assertEquals("金:50", text(1, R.id.disco_value).text.toString())
        assertEquals("m0", glideUrl(host.seat(1).findViewById(R.id.disco_avator)))
        assertEquals("金:20", text(2, R.id.disco_value).text.toString())
        assertEquals("f1", glideUrl(host.seat(2).findViewById(R.id.disco_avator)))
        assertEquals(View.VISIBLE, text(2, R.id.dsc_me_flag).visibility)
        assertEquals(View.INVISIBLE, text(1, R.id.dsc_me_flag).visibility)
        assertEquals("n3", text(3, R.id.dsc_user_name).text.toString())
        // Unfilled seats 4 to 7 are INVISIBLE, not GONE, so the stage keeps its layout.
        assertTrue((4..7).all { host.seat(it).visibility == View.INVISIBLE })

        // A gift moves the own user into seat 1: the champion animation plays over the stage.
        s.setStageList(listOf(user(ME, 60, "0", 1), user(2, 50), user(3, 10)))
        host.cast(0x10)
        val stage = host.v<ViewGroup>(R.id.dsc_layout_disco_stage)
        // Seat 1 is hidden while the champion animation plays over the stage.
        await { host.seat(1).visibility == View.INVISIBLE }
        assertTrue((0 until stage.childCount).any { (stage.getChildAt(it) as? SVGAImageView)?.isAnimating == true })
        assertEquals(View.GONE, host.v<View>(R.id.stage_progress_layout).visibility)
        // The own gift light left seat 2 with the own user.
        assertNull(host.seat(2).findViewById<View>(R.id.disco_avator).background)
        // Seat 1 changed during the animation: it shows the new value once the animation ends.
        s.setStageList(listOf(user(ME, 70, "0", 1), user(2, 50), user(3, 10)))
        host.cast(0x10)
        // After 1.1 s of looper time seat 1 reappears with the latest value, 70, rather than the
        // 60 it had when the animation began.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertEquals(View.VISIBLE, host.seat(1).visibility)
        assertEquals("金:70", text(1, R.id.disco_value).text.toString())
    }

    @Test
    fun effectsPlayOneAfterAnother() {
        // The value is reported before start, so the own value shows 42 at once.
        seedTotal(42)
        host.start(startData = null)
        assertEquals("42", host.ownValue())
        host.server.setRankList(listOf(DiscoProtocol.UserRankType().apply { uid = Uint32(2); nick = "a"; disco = Uint32(5) }))
        host.cast(0x8)
        val champion = DiscoProtocol.ChampionUserInfo().apply { uid = "2"; sex = "1"; nickName = "bjI="; iconUrl = "head.png" }
        val url = svgaUrl()
        // Two effects queued back to back; the tests pair type 1 with event "0004" and type 2 with
        // "0005".
        host.server.sendEffect(1, champion, url)
        host.server.sendEffect(2, champion, url)
        val content = host.activity.findViewById<ViewGroup>(android.R.id.content)
        fun playing() = (0 until content.childCount).any { (content.getChildAt(it) as? SVGAImageView)?.isAnimating == true }
        await { playing() }
        // Only the first effect has started so far; starting it also resets the own value to "0"
        // and empties the ranking.
        assertEquals(listOf("0004"), stats.sentEvents.map { it.value })
        assertEquals("0", host.ownValue())
        assertEquals(0, host.v<RecyclerView>(R.id.rank_view).adapter!!.itemCount)
        // Two rounds of the first effect, then the queued one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000))
        await { playing() }
        assertEquals(listOf("0004", "0005"), stats.sentEvents.map { it.value })
        // single: the first effect's player view has been removed before the queued one is added.
        val player = (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<SVGAImageView>().single()
        assertEquals("n2", (player.drawable as SVGADrawable).dynamicItem.getDynamicText("title"))
    }

    @Test
    fun effectsThatCannotShowLetTheNextPlay() {
        host.start()
        (host.container.parent as ViewGroup).removeView(host.container)
        val champion = DiscoProtocol.ChampionUserInfo().apply { uid = "2"; sex = "1"; nickName = "bjI="; iconUrl = "head.png" }
        // A file name in the temp folder that is never created, so loading it fails.
        val missing = File(System.getProperty("java.io.tmpdir"), "no-such.svga").toURI().toString()
        host.server.sendEffect(2, champion, svgaUrl()) // no parent to show it in
        host.server.sendEffect(1, champion, missing)
        host.server.sendEffect(2, champion, missing)
        host.server.sendEffect(1, champion, svgaUrl())
        // Each of the four effects sends its event, in queue order, even the three that cannot be
        // shown.
        await { stats.sentEvents.size == 4 }
        assertEquals(listOf("0005", "0004", "0005", "0004"), stats.sentEvents.map { it.value })
    }
}
