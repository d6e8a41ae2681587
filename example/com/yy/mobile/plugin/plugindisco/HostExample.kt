/*
 * Renders the plug-in as a viewer sees it and saves a screenshot, a visual check with no
 * assertions. The server gets images, a gift id, values, gold and a pool before start, so the
 * start broadcast carries them. The stage and rank lists are set after start and reach the plug-in
 * through one info cast. After the looper idles, the activity's decor view is drawn into a bitmap
 * and written as PNG, the container's visible texts are printed, and the host is stopped.
 */
package com.yy.mobile.plugin.plugindisco

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import android.util.Base64

/**
 * The start: the host starts the plug-in as a viewer with the server's start broadcast, then the
 * server sends a round's state. What the live room's container shows is written to
 * target/disco-host.png and its texts are printed. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
class HostExample {

    /**
     * Builds a protocol user whose nickname is sent Base64-encoded without line wraps, e.g. uid 3
     * gives the encoding of "dancer3".
     */
    private fun member(uid: Long, sex: String, icon: Int, gold: Long) = DiscoProtocol.UserInfo().apply {
        this.uid = uid.toString()
        this.sex = sex
        nickName = Base64.encodeToString("dancer$uid".toByteArray(), Base64.NO_WRAP)
        iconIdx = com.yy.mobile.yyprotocol.core.Uint32(icon)
        usrGoldVal = com.yy.mobile.yyprotocol.core.Uint64(gold)
    }

    @Test
    fun run() {
        val host = DiscoHost()
        host.server.setImages(listOf("file:///male0.png"), listOf("file:///female0.png"))
        host.server.setGiftIds(1810L)
        host.server.setDiscoValue(0, 500)
        host.server.setGold(120, 1000)
        // Pool uids 2 to 9 are eight members; uid mod 2 as text makes the sex alternate, "0" for 2
        // and "1" for 3.
        host.server.setMobPoolList((2L..9L).map { member(it, (it % 2).toString(), 0, 0) })
        host.start()
        // Stage uids 10 to 16 are seven members with gold 200 - uid, so 190 down to 184 in list
        // order.
        host.server.setStageList((10L..16L).map { member(it, (it % 2).toString(), 0, 200 - it) })
        // Rank entries for uids 10 to 14 with value 100 - uid, so 90 down to 86.
        host.server.setRankList((10L..14L).map { uid ->
            DiscoProtocol.UserRankType().apply {
                this.uid = com.yy.mobile.yyprotocol.core.Uint32(uid.toInt())
                nick = Base64.encodeToString("dancer$uid".toByteArray(), Base64.NO_WRAP)
                disco = com.yy.mobile.yyprotocol.core.Uint32(100 - uid.toInt())
            }
        })
        // The four flags combined with or make 0x1B, sent in a single cast.
        host.server.sendInfoCast(0x1 or 0x2 or 0x8 or 0x10)
        host.idle()
        val root = host.activity.window.decorView
        // The bitmap has the decor view's size, which follows the qualifiers set in the Config
        // annotation.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val out = File("target/disco-host.png")
        // File.outputStream throws FileNotFoundException if the target folder doesn't exist under
        // the working directory; PNG is lossless, so the quality value 100 has no effect.
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${out.absolutePath} (${root.width}x${root.height})")
        printTexts(host.container)
        host.stop()
    }

    private fun printTexts(v: View) {
        // Prints only shown TextViews with text, walking groups depth-first in child order.
        if (v is TextView && v.isShown && v.text.isNotEmpty()) println("text: ${v.text}")
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i))
    }
}
