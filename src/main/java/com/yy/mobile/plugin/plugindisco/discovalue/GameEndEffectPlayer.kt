/*
 * Plays full-screen SVGA effects for disco game events, one at a time. onCreate must run first: it
 * clears isDestroy, binds the bus and sets the lateinit context used to build the view and parser.
 * onEffectHandle starts an effect at once when idle, or else appends it to effectQueue.
 * handleEffect plays type 1 as a plain animation and type 2 with the champion's name and avatar
 * injected. Each finished animation or failed parse sets isPlaying false and polls the next queued
 * event, so effects play in arrival order. onDestroy clears the queue, stops playback and unbinds.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.graphics.Color
import android.text.TextPaint
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout

import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.plugin.plugindisco.DiscoDisPatcher
import com.yy.mobile.plugin.plugindisco.core.DiscoProtocol
import com.yy.mobile.plugin.plugindisco.event.OnEffect_EventArgs
import com.yy.mobile.plugin.plugindisco.util.DiscoStatisticUtil
import com.yy.mobile.plugin.plugindisco.util.EmojiUtil
import com.yy.mobile.util.Base64Utils
import com.yy.mobile.util.log.MLog

import java.net.URL
import java.util.LinkedList

import kotlin.text.Charsets

private var TAG = "GameEndEffectPlayer"

class GameEndEffectPlayer : EventCompat {

    /**
     * Created lazily by whichever play overload runs first, which fixes its layout params and
     * scale type for every later effect.
     */
    private var svgaImageView: SVGAImageView? = null

    private var svgaParser: SVGAParser? = null
    private var mEventBinder: EventBinder? = null
    private lateinit var context: Context
    /**
     * Starts true, so startAnim ignores parse results that arrive before onCreate or after
     * onDestroy.
     */
    private var isDestroy = true


    /**
     * FIFO of events that arrived during playback; one is taken per finish or parse error.
     */
    private var effectQueue: LinkedList<OnEffect_EventArgs> = LinkedList()

    /**
     * Set when handleEffect starts an effect, cleared on finish, parse error or clearAnim; it
     * decides whether new events wait in the queue.
     */
    private var isPlaying = false


    override fun onEventBind() {
        if (mEventBinder == null) {
            mEventBinder = `GameEndEffectPlayer$$EventBinder`()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        mEventBinder?.unBindEvent()
    }

    fun onCreate(context: Context){
        MLog.info(TAG, "onCreate")
        isDestroy = false
        onEventBind()
        this.context =context
    }

    fun onDestroy(){
        MLog.info(TAG, "onDestroy")
        isDestroy = true
        clearAnim()
        onEventUnBind()
    }

    /**
     * Drops pending effects and resets isPlaying, so the next event plays immediately.
     */
    fun clearAnim() {
        effectQueue.clear()
        svgaImageView?.stopAnimation()
        isPlaying = false
    }

    /**
     * Type 1 path; the view is added only when the main component's parent view has a parent, but
     * parsing proceeds either way.
     */
    fun play(svgaUrl: String) {

        if (svgaImageView == null) {
            svgaImageView = SVGAImageView(context)
            val lp = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)
            svgaImageView?.scaleType = ImageView.ScaleType.FIT_XY
            val oldParent = svgaImageView?.parent
            if (oldParent != null) {
                (oldParent as ViewGroup).removeView(svgaImageView)
            }
            //view who add to won't remove  unless plugin be unloaded ,use as little as possible

            DiscoDisPatcher.getInstance()?.mDiscoMainComponent?.mParentView?.parent?.let {
                (it as ViewGroup).addView(svgaImageView, lp)
            }
        }

        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }

        //SVGA PLAYER异步
        svgaParser?.parse(URL(svgaUrl), object : SVGAParser.ParseCompletion {

            override fun onComplete(videoItem: SVGAVideoEntity) {
                MLog.info(TAG, "parse complete")
                startAnim(videoItem)
            }

            override fun onError() {
                MLog.error(TAG,"playSvga error")
                setPlaying(false)
                handleEffect(effectQueue.poll())
            }
        })
    }

    /**
     * Type 2 path: same flow, but topOneInfo is carried into startAnim. A first call here gives
     * the view FrameLayout params and FIT_START.
     */
    fun play(svgaUrl: String, topOneInfo: DiscoProtocol.ChampionUserInfo) {
        if (svgaImageView == null) {
            svgaImageView = SVGAImageView(context)
            val lp = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT)

            val oldParent = svgaImageView?.parent
            if (oldParent != null) {
                (oldParent as ViewGroup).removeView(svgaImageView)
            }
            svgaImageView?.scaleType = ImageView.ScaleType.FIT_START
            //view who add to won't remove  unless plugin be unloaded ,use as little as possible
            (DiscoDisPatcher.getInstance()?.mDiscoMainComponent?.mParentView?.parent as? ViewGroup)
                    ?.addView(svgaImageView, lp)
        }
        if (svgaParser == null) {
            svgaParser = SVGAParser(context)
        }
        //SVGA PLAYER异步
        svgaParser?.parse(URL(svgaUrl), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                MLog.info(TAG, "parse complete")
                startAnim(videoItem, topOneInfo)
            }

            override fun onError() {
                MLog.error( TAG,"playSvga error")
                setPlaying(false)
                handleEffect(effectQueue.poll())
            }
        })
    }

    fun isPlaying(): Boolean {
        return isPlaying
    }

    fun setPlaying(playing: Boolean) {
        isPlaying = playing
    }


    @BusEvent(busType = 1, busName = "plugin_disco", sync = false)
    fun onEffectHandle(event: OnEffect_EventArgs) {

        MLog.info(TAG,"onEffectHandle type=${event.data.type.intValue()}  svgaUrl=${event.data.svgaUrl} isPlaying=$isPlaying")
        // Plays immediately when idle; otherwise the event waits in the queue whatever its type.
        if (!isPlaying) {
            handleEffect(event)
        } else {
            effectQueue.add(event)
        }
    }

    private fun handleEffect(event: OnEffect_EventArgs?) {
        // A null from polling an empty queue ends the chain. Other types, an empty URL, or a
        // missing champion play nothing and leave isPlaying unchanged. Such an event does not poll
        // the queue, so remaining queued events wait for the next finish.
        if (event == null) return
        when (event.data.type.intValue()) {
            1 -> {
                if (!TextUtils.isEmpty(event.data.svgaUrl)) {
                    isPlaying = true
                    play(event.data.svgaUrl)
                    DiscoStatisticUtil.playEffect()
                }
            }
            2 -> {
                if (!TextUtils.isEmpty(event.data.svgaUrl) && event.data.topOneInfo != null) {
                    isPlaying = true
                    play(event.data.svgaUrl, event.data.topOneInfo)
                    DiscoStatisticUtil.playGoldEffect()
                }
            }
        }
    }

    fun startAnim(svgVideoEntity: SVGAVideoEntity) {
        MLog.info(TAG, "parse complete isDestroy=$isDestroy")
        // Ignored once destroyed. loops = 2 plays the animation twice before onFinished clears
        // isPlaying and starts the next queued effect.
        if (isDestroy) {
            return
        }
        svgaImageView?.stopAnimation()
        val drawable = SVGADrawable(svgVideoEntity)
        svgaImageView?.setImageDrawable(drawable)
        svgaImageView?.loops = 2
        svgaImageView?.callback = object : SVGACallback {
            override fun onPause() {
                MLog.info(TAG,"onPause")
            }

            override fun onFinished() {
               MLog.info(TAG,"onFinished")
                setPlaying(false)
                handleEffect(effectQueue.poll())
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
        svgaImageView?.startAnimation()
    }

    fun startAnim(svgVideoEntity: SVGAVideoEntity, topOneInfo: DiscoProtocol.ChampionUserInfo) {
        MLog.info(TAG, "parse complete isDestroy=$isDestroy")
        // Adds dynamic text under key title and an image under key userhead, but only when iconUrl
        // is non-empty. nickName is Base64-decoded as UTF-8; an invalid encoding gives an empty
        // title. The decoded name goes through EmojiUtil.emojiCaculateString with 7 before being
        // drawn in white at size 18.
        if (isDestroy) {
            return
        }
        svgaImageView?.stopAnimation()
        svgaImageView?.callback = svgaFinish
        val dynamicItem = SVGADynamicEntity()
        if (!TextUtils.isEmpty(topOneInfo.iconUrl)) {
            val titlePaint = TextPaint()
            titlePaint.textSize = 18F
            titlePaint.color = Color.WHITE
            val decodedNickName: String = try {
                String(Base64Utils.decode(topOneInfo.nickName, Base64Utils.DEFAULT), Charsets.UTF_8)
            } catch (ex: IllegalArgumentException) {
                MLog.warn("ChampionUserInfo nickName", ex.toString())
                ""
            }
            dynamicItem.setDynamicText(EmojiUtil.emojiCaculateString(7, decodedNickName), titlePaint, "title")

            dynamicItem.setDynamicImage(topOneInfo.iconUrl, "userhead")
        }

        val drawable = SVGADrawable(svgVideoEntity, dynamicItem)
        svgaImageView?.setImageDrawable(drawable)
        svgaImageView?.loops = 2
        svgaImageView?.callback = object : SVGACallback {
            override fun onPause() {
                MLog.info(TAG,"onPause")
            }

            override fun onFinished() {
                MLog.info(TAG,"onFinished")
                setPlaying(false)
                handleEffect(effectQueue.poll())
            }

            override fun onRepeat() {}
            override fun onStep(frame: Int, percentage: Double) {}
        }
        svgaImageView?.startAnimation()
    }

    /**
     * Logs on finish only, without touching isPlaying or the queue.
     */
    private val svgaFinish = object : SVGACallback {
        override fun onPause() {
        }

        override fun onFinished() {
            MLog.info(TAG,"playSvga finish flower")
        }

        override fun onRepeat() {
        }

        override fun onStep(frame: Int, percentage: Double) {
        }
    }
}
