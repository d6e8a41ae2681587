/*
 * Plays one-shot SVGA animations, loaded from a URL or an asset file, in one lazily created
 * SVGAImageView. A play call first adds the view to the given parent and creates the parser, if
 * either is missing. It then parses the source asynchronously and reports the result through
 * SeatSvgaCallback.onLoaded. On success it shows the view and starts a single-loop run, and on
 * finish it notifies onFinished and hides the view. The view, the parser and the destroyed flag
 * are shared across calls.
 */
package com.yy.mobile.plugin.plugindisco.ui

import android.content.Context
import android.net.http.HttpResponseCache
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import java.io.File
import java.net.URL

class DiscoRichSeatController(val context: Context) {
    internal val TAG = DiscoRichSeatController::class.java.simpleName
    private var mSvgaParser: SVGAParser? = null
    /**
     * Set only by destroy and never cleared; once true, both startSvgaAnim overloads return before
     * touching any view.
     */
    private var isDestroy = false
    private var svgaImageView: SVGAImageView? = null

    interface SeatSvgaCallback {
        /**
         * A status of 0 means parsing succeeded and videoItem is set; -1 means parsing failed and
         * videoItem is null.
         */
        fun onLoaded(status: Int, svgaView: SVGAImageView, path: String, videoItem: SVGAVideoEntity?)
        fun onFinished()
        fun onError()
    }

    /**
     * Each call builds a fresh view and replaces the field, sized 375 by 300 dp and centred
     * horizontally.
     */
    fun addView(parent: ViewGroup) {

        svgaImageView = SVGAImageView(context)
        svgaImageView?.scaleType = ImageView.ScaleType.FIT_XY

        val lp = RelativeLayout.LayoutParams(ScreenUtil.getInstance().dip2px(375), ScreenUtil.getInstance().dip2px(300))
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        svgaImageView?.layoutParams = lp

        if (parent.indexOfChild(svgaImageView) < 0) {
            parent.addView(svgaImageView)
        }
    }

    fun show() {
        svgaImageView?.visibility = View.VISIBLE
    }

    fun hide() {
        svgaImageView?.visibility = View.GONE
    }

    /**
     * URL(path) throws MalformedURLException on a badly formed path before any parsing starts.
     */
    fun play(path: String, parent: ViewGroup, impl: SeatSvgaCallback?) {
        if (svgaImageView == null) {
            addView(parent)
        }
        if (mSvgaParser == null) {
            mSvgaParser = SVGAParser(context)
        }
        // Installs a process-wide 128 MiB HTTP response cache under cacheDir/http only when none
        // exists, so HttpURLConnection fetches can be cached; an existing cache is kept.
        if (HttpResponseCache.getInstalled() == null) {
            val httpCacheDir = File(context.applicationContext.cacheDir, "http")
            val httpCacheSize = 128 * 1024 * 1024 // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize.toLong())
        }
        mSvgaParser?.parse(URL(path), object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                MLog.info(TAG, "parseAndStartSvgaAnim complete")
                // onLoaded runs before the view is shown and started, so whatever the callback
                // does to the view applies before playback.
                impl?.onLoaded(0, svgaImageView!!, path, videoItem)
                show()
                startSvgaAnim(object : SVGACallback {
                    override fun onPause() {
                        MLog.info("CommonFuncNoticeController", "->playSvga onPause ")
                    }

                    // Callers are notified first, then the view is set to GONE.
                    override fun onFinished() {
                        MLog.info(TAG, "playSvga finish  " + path)
                        impl?.onFinished()
                        hide()
                    }

                    override fun onRepeat() {
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }

                })
            }

            // On failure only onLoaded(-1) is reported; the view is neither shown nor animated.
            override fun onError() {
                MLog.error(TAG, "playSvga error = " + path)
                impl?.onLoaded(-1, svgaImageView!!, path, null)
            }
        })
    }

    fun playAsset(assetFileName: String, parent: ViewGroup, impl: SeatSvgaCallback?) {
        if (svgaImageView == null) {
            addView(parent)
        }

        playAsset(svgaImageView!!, assetFileName, impl)
    }

    /**
     * Parses and starts on the given view, while show and hide still act on the controller's own
     * view field.
     */
    fun playAsset(svgaImageView: SVGAImageView, assetFileName: String, impl: SeatSvgaCallback?) {
        if (mSvgaParser == null) {
            mSvgaParser = SVGAParser(context)
        }
        mSvgaParser?.parse(assetFileName, object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                MLog.info(TAG, "parse complete")
                impl?.onLoaded(0, svgaImageView, assetFileName, videoItem)
                show()
                startSvgaAnim(svgaImageView, videoItem, object : SVGACallback {
                    override fun onPause() {
                        MLog.info("CommonFuncNoticeController", "->playSvga onPause ")
                    }

                    override fun onFinished() {
                        MLog.info(TAG, "playSvga finish  " + assetFileName)
                        impl?.onFinished()
                        hide()
                    }

                    override fun onRepeat() {
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                    }

                })
            }

            override fun onError() {
                MLog.error(TAG, "playSvga error")
                impl?.onLoaded(-1, svgaImageView, assetFileName, null)
            }

        })
    }

    /**
     * Stops any current run, then installs the new callback and one loop before restarting, so
     * each start plays once with the latest callback.
     */
    fun startSvgaAnim(callback: com.opensource.svgaplayer.SVGACallback) {
        if (isDestroy)
            return
        svgaImageView?.stopAnimation()
        svgaImageView?.setCallback(callback)
        svgaImageView?.setLoops(1)
        svgaImageView?.startAnimation()
    }

    fun startSvgaAnim(svgaImageView: SVGAImageView, svgaVideoEntity: SVGAVideoEntity, callback: com.opensource.svgaplayer.SVGACallback) {
        if (isDestroy)
            return

        svgaImageView.stopAnimation()
        svgaImageView.setCallback(callback)
        svgaImageView.setLoops(1)
        svgaImageView.startAnimation()
    }

    fun stop() {
        svgaImageView?.stopAnimation()
    }

    /**
     * Returns false before any view has been created.
     */
    fun isPlaying(): Boolean {
        if (svgaImageView == null) {
            return false
        }
        return svgaImageView!!.isAnimating
    }

    /**
     * Leaves the view attached and a running animation untouched. A later play recreates the
     * parser but can never start an animation.
     */
    fun destroy() {
        mSvgaParser = null
        isDestroy = true
    }
}
