/*
 * Shows a disco stage made of a 3×10 pool grid in a RecyclerView, seven stage seats, a gold-value
 * progress bar, and guide and treasure tips. Every update reads the current state from
 * IDiscoCore.getDiscoInfoCast(). updateDiscoPool copies the pool list, arranges it into a grid on
 * a background thread, and then refills mDataList on the main thread. mDataList is the list the
 * adapter was built with. playSeatSvga runs a champion animation through DiscoRichSeatController;
 * while isPlayingSvga is set, the first seat ignores updates, and svgaReset restores it
 * afterwards. Views exist only after onFinishInflate, so the other methods depend on it having
 * run, and onDestroy stops the seats, the controller and the pending tip dismissal.
 */
package com.yy.mobile.plugin.plugindisco.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.gift.ShowGiftCompoentEventArgs
import com.yy.mobile.memoryrecycle.views.YYButton
import com.yy.mobile.memoryrecycle.views.YYRelativeLayout
import com.yy.mobile.memoryrecycle.views.YYTextView
import com.yy.mobile.plugin.plugindisco.PluginBus
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.bean.DiscoSeatMember
import com.yy.mobile.plugin.plugindisco.config.DiscoConstants
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.event.Disco_OnDiscoDialogShow_EventArgs
import com.yy.mobile.plugin.plugindisco.ui.list.DiscoItemDecoration
import com.yy.mobile.plugin.plugindisco.ui.list.DiscoPoolAdapter
import com.yy.mobile.plugin.plugindisco.util.DiscoStatisticUtil
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout
import com.yy.mobile.util.ScreenUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.mobilelive.IMobileLiveCore
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class DiscoStageLayout : YYRelativeLayout {
    internal var mDiscoPoolAdapter: DiscoPoolAdapter? = null
    /**
     * Backing list handed to DiscoPoolAdapter in initView. It is refilled on the main thread with
     * exactly 30 cells in row-major order, and null marks an empty cell.
     */
    internal var mDataList = CopyOnWriteArrayList<DiscoSeatMember?>()
    /**
     * Built in both constructors with the view's context, so it is ready before any playSeatSvga
     * or onDestroy call.
     */
    private val discoSeatControl: DiscoRichSeatController
    val TAG = "[57-蹦迪-DiscoStageLayout]"
    /**
     * Preference key that, once true, stops updateGoldValue from popping the treasure tip again.
     */
    private val DISCO_TREASURE_TIP_KEY = "DISCO_TREASURE_TIP_KEY"

    private lateinit var dialogManager: DialogLinkManager

    private var isTipsShowing = false

    /**
     * True from a successful SVGA load until onFinished or onError calls svgaReset. While true,
     * updateSeat leaves the rich seat untouched.
     */
    internal var isPlayingSvga = false

    /**
     * Records whether the treasure tip was visible when the animation started, so svgaReset can
     * restore it. The auto-dismiss runnable clears it when the tip times out.
     */
    internal var isNeedShowTipsAgain = false

    constructor(context: Context?) : super(context) {
        discoSeatControl = DiscoRichSeatController(getContext())
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        discoSeatControl = DiscoRichSeatController(getContext())
    }

    /**
     * The stage layout is inflated into this view here, not in the constructors, so every
     * findViewById in this class works only after this call and initView must follow it.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        inflate(getContext(), R.layout.dsc_layout_disco_stage, this)
        initView()
    }

    private fun initView() {
        val rcList = findViewById<RecyclerView>(R.id.rc_disco_list)
        if (null != rcList) {
            mDiscoPoolAdapter = DiscoPoolAdapter(context, mDataList)
            // Ten spans match the ten columns built in updateDiscoPool, so the 30 cells render as
            // three rows of ten.
            rcList.layoutManager = GridLayoutManager(getContext(), 10)
            rcList.addItemDecoration(DiscoItemDecoration(30, 3))
            rcList.adapter = mDiscoPoolAdapter
        }

        // Only the live host gets the close button. Other users get INVISIBLE, which keeps the
        // button's space in the layout.
        if (ICoreManagerBase.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive(true)) {
            findViewById<YYButton>(R.id.dsc_close_btn).visibility = View.VISIBLE
            findViewById<YYButton>(R.id.dsc_close_btn).setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    // Asks the dialog handler to show the close-activity dialog, passing an empty
                    // Bundle.
                    PluginBus.get().post(
                        Disco_OnDiscoDialogShow_EventArgs(
                            DiscoConstants.DIALOG_TYPE.CLOSE_ACT, Bundle()
                        )
                    )
                    DiscoStatisticUtil.closeGiftBtn()
                }

            })
        } else {
            findViewById<YYButton>(R.id.dsc_close_btn).visibility = View.INVISIBLE
        }

        findViewById<ImageView>(R.id.disco_treasure_box).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The tip's visibility decides the action, so each tap on the box toggles the
                // bubble.
                if (findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility == View.GONE) {
                    showTreasureTips()
                } else {
                    hideTreasureTips()
                }
            }

        })

        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hideTreasureTips()
            }

        })

        // The host and the audience see different guide text. In both, each bracketed placeholder
        // is covered by a 14dp icon span whose end index is exclusive. Here indices 7–13 cover the
        // full-width-parenthesised placeholder.
        if (ICoreManagerBase.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive(true)) {
            val style = SpannableString("提醒大家送礼物（电费图标）即可上座")
            val drawable = resources.getDrawable(R.drawable.disco_light_icon)
            drawable.setBounds(0, 0, ScreenUtil.getInstance().dip2px(14), ScreenUtil.getInstance().dip2px(14))
            style.setSpan(ImageSpan(drawable), 7, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<YYTextView>(R.id.disco_guide_txt).text = style
        } else {
            val style = SpannableString("1【电费】=1撒金值，送【电费】有机会可以上到舞台来哦~")
            val drawable = resources.getDrawable(R.drawable.disco_light_icon)
            drawable.setBounds(0, 0, ScreenUtil.getInstance().dip2px(14), ScreenUtil.getInstance().dip2px(14))

            // Each ImageSpan gets its own drawable instance, even though both load the same
            // resource.
            val drawable2 = resources.getDrawable(R.drawable.disco_light_icon)
            drawable2.setBounds(0, 0, ScreenUtil.getInstance().dip2px(14), ScreenUtil.getInstance().dip2px(14))
            // Indices 1–5 and 12–16 cover the two 【…】 placeholders in this text.
            style.setSpan(ImageSpan(drawable), 1, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.setSpan(ImageSpan(drawable2), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            findViewById<YYTextView>(R.id.disco_guide_txt).text = style
        }

        // Tapping the progress area opens the gift component with the disco gift from IDiscoCore
        // preselected.
        findViewById<YYRelativeLayout>(R.id.stage_progress_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                //唤起礼物
                val giftArgs = ShowGiftCompoentEventArgs(false)
                giftArgs.selectGiftId = ICoreManagerBase.getCore(IDiscoCore::class.java).getGiftId()
                RxBus.getDefault().post(giftArgs)

                DiscoStatisticUtil.openGiftComponent()
            }

        })

        // Sets the initial progress-or-guide state from the current gold values.
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        updateGoldValue(data.currentGoldVal, data.targetGoldVal)

        if (ICoreManagerBase.getCore(IDiscoCore::class.java).getNeedShowGuidTips()) {
            showGuideTips()
        }

        // An empty listener still makes the root clickable, so taps on the stage are consumed
        // instead of reaching views underneath.
        findViewById<YYRelativeLayout>(R.id.dsc_layout_disco_stage).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

            }

        })

        // For audience users, the guide tip is shown once ever. The flag is written right after
        // showing it.
        if (!ICoreManagerBase.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive(true)) {
            val flag = CommonPref.instance().getBoolean(DiscoConstants.DISCO_SEND_GIFT_TIP_KEY, false)
            if (!flag) {
                isTipsShowing = true
                showGuideTips()
                CommonPref.instance().putBoolean(DiscoConstants.DISCO_SEND_GIFT_TIP_KEY, true)
            }
        }
    }

    /**
     * Must be called before dialogManager is read, because the lateinit field is assigned only
     * here.
     */
    fun setActicvity(activity: FragmentActivity) {
        dialogManager = DialogLinkManager(activity)
    }

    /**
     * Posted by showTreasureTips to hide the bubble after 10 seconds. It also drops any pending
     * restore after an animation.
     */
    private val dismissTreasureTipRunnable = object : Runnable {
        override fun run() {
            findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.GONE
            isNeedShowTipsAgain = false
        }

    }

    /**
     * Each call posts a fresh 10-second dismissal. hideTreasureTips and onDestroy remove it.
     */
    internal fun showTreasureTips() {
        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.VISIBLE
        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).postDelayed(dismissTreasureTipRunnable, 10000L)
    }

    internal fun hideTreasureTips() {
        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.GONE
        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).removeCallbacks(dismissTreasureTipRunnable)
    }

    //更新当前的蹦迪池塘
    fun updateDiscoPool() {
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        // A shallow copy, so inserting the current user and null padding below never changes the
        // core's own list.
        val mobDiscoPoolList: ArrayList<DiscoSeatMember?> =
            data.mobDiscoPoolList.clone() as ArrayList<DiscoSeatMember?>
        MLog.info(TAG, "[zs][updateDiscoPool]mobDiscoPoolList:${mobDiscoPoolList}")

        YYTaskExecutor.execute(object : Runnable {
            override fun run() {
                val mySeatPosition =
                    ICoreManagerBase.getCore(IDiscoCore::class.java).getMySeatPosition()
                MLog.info(TAG, "[zs][updateDiscoPool]mySeatPosition:${mobDiscoPoolList}")
                // Only an audience user who has no seat is added to the pool.
                if (mySeatPosition == DiscoConstants.NOT_IN_SEAT && !CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()) {
                    // 插入自己：已在座时排第1位，否则取usrPos中1~3的值，缺省为第3位
                    var realPosition = 1
                    if (!data.hasInSeat) {
                        realPosition =
                            if (data.usrPos.size > 0 && data.usrPos[0] > 0 && data.usrPos[0] < 4) data.usrPos[0] else 3
                    }

                    val discoSeatMember = DiscoSeatMember()
                    discoSeatMember.imgUrl = data.getMyImageUrl()
                    discoSeatMember.isMe = true
                    // Pads with nulls so the user lands at index realPosition-1. For example, with
                    // size 1 and realPosition 3, one null is added, then the user goes at index 2.
                    // With a longer list, the user is inserted and later members shift right.
                    if (mobDiscoPoolList.size < realPosition) {
                        for (i in mobDiscoPoolList.size until realPosition - 1) {
                            mobDiscoPoolList.add(null)
                        }
                        mobDiscoPoolList.add(discoSeatMember)
                    } else {
                        mobDiscoPoolList.add(realPosition - 1, discoSeatMember)
                    }
                } else {
                    mDiscoPoolAdapter?.setMyPosition(-1)
                }

                // 从中间列开始，左右交替向外填充各列
                val grid: Array<Array<DiscoSeatMember?>> = Array(3) { Array(10) { null } }
                // Worked trace: columns fill in the order 5,4,6,3,7,2,8,1,9,0, since index moves
                // by −1, +2, −3, +4 and so on. Each column takes three consecutive members, top to
                // bottom: items 0–2 go to column 5, items 3–5 to column 4. Members beyond 30 are
                // ignored.
                var index = 5
                var count = 0
                for (i in 0..9) {//一共三排，每排10个
                    for (j in 0..2) { //目前每排上限为10个
                        val currentPosition = i * 3 + j
                        // This break leaves only the inner loop. Later outer passes find no more
                        // members and write nothing, so the remaining cells stay null.
                        if (currentPosition >= mobDiscoPoolList.size) {
                            break
                        }
                        grid[j][index] = mobDiscoPoolList[currentPosition]
                    }
                    val direction = if (i % 2 == 0) -1 else 1
                    index += direction * (count + 1)
                    count++
                }

                // The adapter's list is changed and notified only on the main thread.
                YYTaskExecutor.postToMainThread(object : Runnable {
                    override fun run() {
                        mDataList.clear()

                        for (cellIndex in 0..29) {
                            // Row-major flattening: cellIndex 13 reads grid[1][3].
                            mDataList.add(grid[cellIndex / 10][cellIndex % 10])
                        }
                        MLog.info(TAG, "[zs][updateDiscoPool]mDataList:${mDataList}")

                        mDiscoPoolAdapter?.notifyDataSetChanged()
                    }

                })

            }

        })
    }

    private val seatPlayCallback = object : DiscoRichSeatController.SeatSvgaCallback {
        override fun onLoaded(status: Int, svgaView: SVGAImageView, path: String, videoItem: SVGAVideoEntity?) {
            // Anything other than status 0 with a non-null video leaves the stage as it is.
            if (status == 0 && videoItem != null) {
                //此次设置是获取当前SVGA资源，并作为入参写入新的SVGA对象
                val dynamicItem = SVGADynamicEntity()
                val myImageUrl = ICoreManagerBase.getCore(IDiscoCore::class.java).getMyImageUrl()
                val drawable = if (!TextUtils.isEmpty(myImageUrl)) {
                    // The "guests" key in the animation is replaced with the current user's image.
                    // Without an image URL, the plain animation is used.
                    dynamicItem.setDynamicImage(myImageUrl, "guests")
                    SVGADrawable(videoItem, dynamicItem)
                } else {
                    SVGADrawable(videoItem)
                }
                svgaView.setImageDrawable(drawable)
                // While the animation plays, the first seat member, the progress bar, the guide
                // text and the treasure tip are hidden. The tip's prior visibility is saved first.
                findViewById<DiscoMemberRichSeat>(R.id.stage_position_1).findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility =
                    View.INVISIBLE
                findViewById<DiscoMemberRichSeat>(R.id.stage_position_1).stop()
                findViewById<YYRelativeLayout>(R.id.stage_progress_layout).visibility = View.GONE
                findViewById<YYTextView>(R.id.disco_guide_txt).visibility = View.GONE
                isNeedShowTipsAgain = (findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility == View.VISIBLE)
                findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.GONE
                isPlayingSvga = true
            }
        }

        override fun onFinished() {
            svgaReset()
        }

        override fun onError() {
            svgaReset()
        }

    }

    /**
     * Called on both finish and error. The flag must be cleared before updateRichSeat, or the
     * rich-seat updateSeat would return without updating.
     */
    fun svgaReset() {
        isPlayingSvga = false
        updateRichSeat()
        findViewById<DiscoMemberRichSeat>(R.id.stage_position_1).findViewById<DiscoMemberView>(R.id.dsc_memeber).visibility =
            View.VISIBLE
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        // Recomputes which of progress bar and guide text to show, because the animation hid both.
        updateGoldValue(data.currentGoldVal, data.targetGoldVal)
        if (isNeedShowTipsAgain) {
            findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.VISIBLE
        } else {
            findViewById<BubbleLayout>(R.id.dsc_treasure_tips).visibility = View.GONE
        }
    }

    /**
     * Plays only when the core has not yet recorded a champion play and a URL exists. The flag is
     * then set so later calls do nothing.
     */
    fun playSeatSvga() {
        val svgaUrl = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast().topOneSvga
        if (!ICoreManagerBase.getCore(IDiscoCore::class.java).getPlayChampion() && !TextUtils.isEmpty(svgaUrl)) {
            discoSeatControl.play(svgaUrl, findViewById<YYRelativeLayout>(R.id.dsc_layout_disco_stage), seatPlayCallback)
            ICoreManagerBase.getCore(IDiscoCore::class.java).setPlayChampion(true)

            DiscoStatisticUtil.playChampion()
        }
    }

    /**
     * Values of zero or below show the guide text instead of the bar. Example: 30 and 120 give
     * 0.25, so progress is set to 25 and the text reads "30/120". The first time this path runs,
     * the treasure tip is also shown and its key is saved.
     */
    fun updateGoldValue(currentValue: Long, targetValue: Long) {
        if (currentValue > 0 && targetValue > 0) {
            findViewById<YYRelativeLayout>(R.id.stage_progress_layout).visibility = View.VISIBLE
            findViewById<YYTextView>(R.id.disco_guide_txt).visibility = View.GONE
            val progress: Float = (currentValue.toFloat() / targetValue.toFloat())
            findViewById<ProgressBar>(R.id.disco_value_progressBar).progress = (progress * 100).toInt()
            findViewById<YYTextView>(R.id.disco_value_txt).text = "$currentValue/$targetValue"
            if (!CommonPref.instance().getBoolean(DISCO_TREASURE_TIP_KEY, false)) {
                showTreasureTips()
                CommonPref.instance().putBoolean(DISCO_TREASURE_TIP_KEY, true)
            }
        } else {
            findViewById<YYTextView>(R.id.disco_guide_txt).visibility = View.VISIBLE
            findViewById<YYRelativeLayout>(R.id.stage_progress_layout).visibility = View.GONE
        }
    }

    fun updateMyGoldValue() {
        //用户蹦迪值发生变化，刷新池塘
        mDiscoPoolAdapter?.notifyDataSetChanged()
    }

    /**
     * Always addresses seats 0 to 6. For example, with three stage members, seats 0–2 get data and
     * 3–6 get null, which stops them. List entries past index 6 match no seat in the index-based
     * updateSeat.
     */
    fun updateSeat() {
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        if (data.discoStageList.size > 0) {
            for (index in data.discoStageList.indices) {
                updateSeat(index, data.discoStageList[index])
            }
            if (data.discoStageList.size < 7) {
                for (index in data.discoStageList.size..6) {
                    updateSeat(index, null)
                }
            }
        } else {
            for (index in 0..6) {
                updateSeat(index, null)
            }
        }
    }

    /**
     * Refreshes only seat 0, the rich seat. If the stage list is empty, the seat is left as it is.
     */
    fun updateRichSeat() {
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        if (data.discoStageList.size > 0) {
            updateSeat(0, data.discoStageList[0])
        }
    }

    fun showGuideTips() {
        findViewById<YYTextView>(R.id.disco_guide_txt).visibility = View.VISIBLE
    }

    /**
     * Index 0 maps to the rich seat and 1–6 to normal seats. Any other index does nothing.
     */
    fun updateSeat(index: Int, seatInfo: DiscoSeatMember?) {
        when (index) {
            0 -> {
                updateSeat(findViewById<DiscoMemberRichSeat>(R.id.stage_position_1), seatInfo)
            }
            1 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_2), seatInfo)
            }
            2 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_3), seatInfo)
            }
            3 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_4), seatInfo)
            }
            4 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_5), seatInfo)
            }
            5 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_6), seatInfo)
            }
            6 -> {
                updateSeat(findViewById<DiscoMemberNormalSeat>(R.id.stage_position_7), seatInfo)
            }
        }
    }

    /**
     * While the animation plays, this seat is not touched. svgaReset refreshes it once the
     * animation ends.
     */
    fun updateSeat(view: DiscoMemberRichSeat, seatInfo: DiscoSeatMember?) {
        if (isPlayingSvga) {
            return
        }
        if (seatInfo != null) {
            view.getMemberView().setUser(seatInfo)
            view.shade(seatInfo.random)
        } else {
            view.stop()
        }
    }

    /**
     * Normal seats update even during the animation. A null member stops the seat.
     */
    fun updateSeat(view: DiscoMemberNormalSeat, seatInfo: DiscoSeatMember?) {
        if (seatInfo != null) {
            view.getMemberView().setUser(seatInfo)
            view.shade(seatInfo.random)
        } else {
            view.stop()
        }
    }

    /**
     * Stops all seven seats, releases the animation controller, and cancels the pending
     * treasure-tip dismissal so it cannot run after teardown.
     */
    fun onDestroy() {
        findViewById<DiscoMemberRichSeat>(R.id.stage_position_1).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_2).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_3).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_4).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_5).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_6).stop()
        findViewById<DiscoMemberNormalSeat>(R.id.stage_position_7).stop()

        discoSeatControl.destroy()

        findViewById<BubbleLayout>(R.id.dsc_treasure_tips).removeCallbacks(dismissTreasureTipRunnable)
    }

    private val discoTipsDismissRunnable = object : Runnable {
        override fun run() {
            findViewById<YYTextView>(R.id.disco_guide_txt).visibility = View.GONE
        }
    }
}
