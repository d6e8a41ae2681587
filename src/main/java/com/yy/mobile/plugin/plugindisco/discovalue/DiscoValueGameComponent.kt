/*
 * Shows the disco value game panel: a self-info view with the user's own value, a ranking list, a
 * login or empty hint, and a one-time guide bubble. After inflation it binds to the event bus and
 * fills from IDiscoCore's current info. When the logged-in user is not broadcasting, it reports a
 * zero increment to load that user's value. While the host is resumed, phone shakes speed up the
 * self-info lighting and report increments. The host must call onHostPause, onHide and onDestroy
 * to stop the sensor, dismiss the bubble and cancel timers. Pushed rank, game-end, login and
 * user-info events refresh the views.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.bizmodel.login.LoginUtil
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs
import com.yy.mobile.plugin.plugindisco.DiscoDataCenter
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.isIllegal
import com.yy.mobile.plugin.plugindisco.isSuccess
import com.yy.mobile.plugin.plugindisco.toStringEx
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.event.Disco_OnNotifyData_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_UserInfoChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.OnEffect_EventArgs
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.ui.widget.bubblelayout.TextBubblePopupWindow
import com.yy.mobile.util.RxUtils
import com.yy.mobile.util.so
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yy.mobile.util.taskexecutor.YYTaskExecutor
import com.yymobile.core.CoreFactory
import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.mobilelive.IMobileLiveCore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import tv.athena.util.common.SizeUtils

private const val TAG = "DiscoValueGameComponent"

class DiscoValueGameComponent : RelativeLayout, EventCompat {

    /**
     * The one guide bubble, reused by showGuideTip and dismissed by onHide, onDestroy and
     * dismissRunnable.
     */
    val tip = TextBubblePopupWindow(context)
    /**
     * Pending 3.5 s delay before the bubble shows; it is disposed before each reschedule and in
     * onDestroy, so at most one can fire.
     */
    var showTimer: Disposable? = null
    /**
     * Activity handed to DialogLinkManager when the penalty dialog is shown.
     */
    var mContext :FragmentActivity? = null

    private var mEventBinder: EventBinder? = null

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Creates the binder once and reuses it on later bind calls.
     */
    override fun onEventBind() {
        if (mEventBinder == null) {
            mEventBinder = DiscoValueGameComponentEventBinder()
        }
        mEventBinder?.bindEvent(this)
    }

    override fun onEventUnBind() {
        mEventBinder?.unBindEvent()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Inflation must come first, because init and every event handler look up child views by
        // id.
        View.inflate(context, R.layout.dsc_disco_value_layout, this)
        onEventBind()
        init()
    }

    private fun init() {
        findViewById<SelfInfoView>(R.id.self_info)?.run {
            if(CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()){
                visibility =View.GONE
            }else{
                visibility =View.VISIBLE
            }
        }
        updateEmptyTip()
        if (!DiscoDataCenter.isAnchorStart()) {
            // A zero increment adds nothing; it only fetches this user's current value through
            // reportIncValue's reply handler.
            if(!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive())reportIncValue(0)
            ICoreManagerBase.getCore(IDiscoCore::class.java).requestDiscoInfo()
        }
        // A null rankList leaves the ranking and bubble to be filled later by onUpdate.
        ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast().rankList?.let {
            findViewById<RankingView>(R.id.rank_view)?.updateRank(it)
            handleTip()
        }
    }

    /**
     * Schedules the bubble only while the is_first_entry preference is still true. The flag is
     * cleared at scheduling time, not when the bubble appears, so if showTipIfNeed later finds an
     * empty list or landscape, the bubble is not tried again.
     */
    private fun handleTip() {
        updateEmptyTip()
        if (isFirstEntryDisco()) {
            if (!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()) { // 主播端不展示引导气泡提示
                RxUtils.dispose(showTimer)
                // Fires 3500 ms later on the main thread, where showTipIfNeed reads view
                // positions.
                showTimer = Observable.timer(3500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    showTipIfNeed()
                }
                CommonPref.instance().putBoolean("is_first_entry", false)
            }
        }

    }

    fun onHostResume() {
        MLog.info(TAG, "onHostResume")
        if (!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()) // 主播不再获取传感器
        {
            // Each shake callback passes an increment; it is reported only when the user is logged
            // in.
            ShakeIncValueCtrl.turnOnShakeAndListener {
                if (LoginUtil.isLogined()) {
                    // 加速旋转并上报服务器
                    findViewById<SelfInfoView>(R.id.self_info)?.accelerateLighting()
                    reportIncValue(it)
                } else MLog.info(TAG, "is not logged in")
            }
        }
    }

    @BusEvent(busType = 1, busName = "plugin_disco", sync = false)
    fun onUpdate(event: Disco_OnNotifyData_EventArgs) {
        MLog.info(TAG, "onUpdate ${event.data.toStringEx()}")
        // Replaces the ranking with the pushed userDiscoValRank, then re-evaluates the hint and
        // first-entry bubble.
        findViewById<RankingView>(R.id.rank_view)?.updateRank(event.data.userDiscoValRank)
        handleTip()
    }

    @BusEvent(busType = 1, busName = "plugin_disco", sync = false)
    fun onDiscoValueGameEnded(event: OnEffect_EventArgs) {
        MLog.info(TAG, "onDiscoValueGameEnded ${(event.data.type.intValue())}")
        // Only type 1 resets the panel: the ranking is emptied and the self value set to 0, so
        // handleTip shows the empty hint again.
        if ((event.data.type.intValue()) == 1) {
            findViewById<RankingView>(R.id.rank_view)?.updateRank(ArrayList())
            findViewById<SelfInfoView>(R.id.self_info)?.updateValue(0)
            handleTip()
        }
    }


    private fun showTipIfNeed() {
        if (isNeedShowRankTip()) {
            MLog.info(TAG, "Need Show RankTip")
            // Any exception from showing the popup is logged and swallowed, so the timer callback
            // cannot crash.
            try {
                showGuideTip()
            } catch (e: Exception) {
                MLog.error(TAG, "Show RankTip error: ${e.message}")
            }
        }
    }

    private fun isNeedShowRankTip(): Boolean {
        return !findViewById<RankingView>(R.id.rank_view).isEmpty() && !DiscoDataCenter.isLandScape()
    }

    fun onHide() {
        tip.dismiss()
    }

    private fun isFirstEntryDisco(): Boolean {
        return CommonPref.instance().getBoolean("is_first_entry", true)
    }

    /**
     * Stops the shake sensor and drops its listener, so nothing is reported while paused;
     * onHostResume registers it again.
     */
    fun onHostPause() {
        MLog.info(TAG, "onHostPause")
        // 退出相当于去掉响应事件
        ShakeIncValueCtrl.turnOffShakeAndClear()
    }

    /**
     * Logged out: shows the hint with a login prompt and hides the ranking and title. Logged in:
     * shows the ranking, shows the hint and title only when the ranking is empty, and picks the
     * prompt text by whether the user is broadcasting.
     */
    private fun updateEmptyTip() {
        if (!LoginUtil.isLogined()) {
            findViewById<RelativeLayout>(R.id.hint)?.visibility = View.VISIBLE
            findViewById<RankingView>(R.id.rank_view)?.visibility = View.GONE
            findViewById<TextView>(R.id.tip_txt)?.text ="登录即可参与直播间蹦迪~"
            findViewById<TextView>(R.id.tv_dsc_tip_title)?.visibility = View.GONE
        } else {
            findViewById<RankingView>(R.id.rank_view)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.hint)?.run {
                (this@DiscoValueGameComponent.findViewById<RankingView>(R.id.rank_view)?.isEmpty() == true).so {
                    visibility = View.VISIBLE
                } ?: run { visibility = View.GONE }
            }
            findViewById<TextView>(R.id.tv_dsc_tip_title)?.run {
                (this@DiscoValueGameComponent.findViewById<RankingView>(R.id.rank_view)?.isEmpty() == true).so {
                    visibility = View.VISIBLE
                } ?: run { visibility = View.GONE }
            }
            if (CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()) { // 主播
                findViewById<TextView>(R.id.tip_txt)?.text = "告诉大家摇手机，即可增加蹦迪值哦~"
            } else {
                findViewById<TextView>(R.id.tip_txt)?.text = "摇晃手机增加蹦迪值能上榜哦~"
            }
        }
    }


    @BusEvent(scheduler = 2)
    fun onLoginSucceed(busEventArgs: IAuthClient_onLoginSucceed_EventArgs) {
        updateEmptyTip()
        // Reloads this user's value after login with a zero increment, as init does.
        if (!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive()) reportIncValue(0)
    }

    @BusEvent(scheduler = 2)
    fun onLogout(busEventArgs: IAuthClient_onLogout_EventArgs?) {
        updateEmptyTip()
    }

    @BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
    fun onInfoChange(busEventArgs: Disco_UserInfoChange_EventArgs?) {
        // Reads usrDiscoVal from the core's current info rather than from the event, and converts
        // it to Int for the self view.
        val data = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
        findViewById<SelfInfoView>(R.id.self_info)?.updateValue(data.usrDiscoVal.toInt())
    }

    private fun reportIncValue(incValue: Int) {
        // Returns early when isLoginUserMobileLive(true) reports broadcasting. On success, the
        // self view shows the returned value unless the round goal is reached. For example, with a
        // goal of 1000, a reply of 1200 shows 0. A goal of 0 or null always shows the reply. An
        // illegal reply also opens the penalty dialog, and errors are only logged.
        if(CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive(true))return
        CoreFactory.getCore(IDiscoCore::class.java).reportDiscoValue(incValue).subscribe({ t ->
            MLog.info(TAG, t.toStringEx())
            if (t.isSuccess()) {
                var gold = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast().discoValue?.goal?.intValue() ?: 0 // 本轮目标权值
                MLog.info(TAG, "update self info gold=${gold}")
                if (gold > 0 && t.discoValue.intValue() >= gold) { // 已达到本轮目标权值时自己的权值显示为0
                    findViewById<SelfInfoView>(R.id.self_info)?.updateValue(0)
                } else {
                    findViewById<SelfInfoView>(R.id.self_info)?.updateValue(t.discoValue.intValue())
                }

            }
            if (t.isIllegal()) { // 被处罚
                showIllegalTip()
            }
        }, {
            MLog.info(TAG, "requestDiscoValue fail: " + it.message)
        })
    }

    companion object {
        const val TAG = "DiscoValueGameComponent"
    }

    // 展示引导tip
    private fun showGuideTip() {
        // Rebuilds the content each time, with a window that neither takes touches nor focus. It
        // is placed at the ranking's screen origin moved 15 dp left and 45 dp up, and
        // dismissRunnable hides it after 4 s.
        tip.contentView = LayoutInflater.from(context).inflate(R.layout.dsc_tip_layout, null)
        tip.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        tip.isTouchable = false
        tip.isOutsideTouchable = false
        tip.isFocusable = false
        val location = IntArray(2)
        findViewById<RankingView>(R.id.rank_view).getLocationOnScreen(location)
        //修改浮浅窗口位置
        val x = location[0] - SizeUtils.dp2px(15F)
        val y = location[1] - SizeUtils.dp2px(45F)
        tip.showAtLocation(findViewById<RankingView>(R.id.rank_view), Gravity.NO_GRAVITY, x, y)
        YYTaskExecutor.postToMainThread(dismissRunnable, 4000)
    }

    /**
     * Kept as a field so onDestroy can remove exactly this pending dismissal.
     */
    var dismissRunnable = Runnable { tip.dismiss() }

    private fun showIllegalTip() {
        DialogLinkManager(mContext).showContentOkDialog("很抱歉，检测到您本轮蹦迪值无效\n请按照玩法规定参与活动，谢谢！",true,true,null)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Within this class, binding happens only in onFinishInflate.
        onEventUnBind()
    }

    fun onDestroy() {
        tip.dismiss()
        MLog.info(TAG, "onDestroy")
        // Cancels both the delayed show and the delayed dismiss, so neither runs after teardown;
        // the shake sensor is stopped separately by onHostPause.
        RxUtils.dispose(showTimer)
        YYTaskExecutor.removeTask(dismissRunnable)
    }
}
