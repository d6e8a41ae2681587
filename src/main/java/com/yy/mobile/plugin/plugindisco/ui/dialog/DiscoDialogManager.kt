/*
 * Turns dialog-show events from the plugin_disco bus into dialogs, through one DialogLinkManager
 * tied to the given activity. Construction binds the event binder, so events are handled from the
 * moment the object exists; clear unbinds and dismisses the current dialog. onDialogShow picks the
 * dialog by the event's type. OK actions either ask the disco core to open or close the entrance,
 * or post a gift-panel request on the host bus with the disco gift selected. The reward and
 * seat-down cases also log statistics.
 */
package com.yy.mobile.plugin.plugindisco.ui.dialog

import androidx.fragment.app.FragmentActivity
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.RxBus
import com.yy.mobile.liveapi.gift.ShowGiftCompoentEventArgs
import com.yy.mobile.plugin.plugindisco.config.DiscoConstants
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.event.Disco_OnDiscoDialogShow_EventArgs
import com.yy.mobile.plugin.plugindisco.util.DiscoStatisticUtil
import com.yy.mobile.ui.dialog.DialogLinkManager
import com.yy.mobile.util.SafeDispatchHandler
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

/**
 * Shows the dialogs the plug-in asks for on the plugin bus: the anchor's entrance and close
 * questions, the first-gift reward and the seat-down notice.
 */
class DiscoDialogManager(activity: FragmentActivity, handler: SafeDispatchHandler?) : EventCompat {

    private val TAG = "[57-蹦迪-DiscoDialogManager]"
    private val dialogManager = DialogLinkManager(activity)
    private var mEventBinder: EventBinder? = null

    init {
        onEventBind()
    }

    override fun onEventBind() {
        // The binder is created on the first call and reused by later ones.
        if (mEventBinder == null) {
            mEventBinder = `DiscoDialogManager$$EventBinder`()
        }
        mEventBinder!!.bindEvent(this)
    }

    override fun onEventUnBind() {
        mEventBinder?.unBindEvent()
    }

    @BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
    fun onDialogShow(busEvent: Disco_OnDiscoDialogShow_EventArgs) {
        MLog.info(TAG, "[onDialogShow] type=${busEvent.type}")
        // Types other than the four below match no branch and show nothing.
        when (busEvent.type) {
            DiscoConstants.DIALOG_TYPE.ENTRANCE -> dialogManager.showOkCancelDialog("是否开启直播间蹦迪玩法？", "开启", "取消", true,
                    object : DialogLinkManager.OkCancelDialogListener {
                        // Confirming asks the core to open the entrance with true; CLOSE_ACT below
                        // makes the same call with false.
                        override fun onOk() = ICoreManagerBase.getCore(IDiscoCore::class.java).reqDiscoEntrance(true)
                        override fun onCancel() {}
                    })
            DiscoConstants.DIALOG_TYPE.CLOSE_ACT -> dialogManager.showOkCancelDialog("确定关闭本场蹦迪玩法吗？", "关闭", "取消", true,
                    object : DialogLinkManager.OkCancelDialogListener {
                        override fun onOk() = ICoreManagerBase.getCore(IDiscoCore::class.java).reqDiscoEntrance(false)
                        override fun onCancel() {}
                    })
            DiscoConstants.DIALOG_TYPE.FIRST_REWARD -> {
                dialogManager.showContentOkDialog("恭喜获得本轮首次消费奖励：限定高光背景", true, true, null)
                // Logged when the dialog is shown, whatever the user taps.
                DiscoStatisticUtil.showFirstReward()
            }
            DiscoConstants.DIALOG_TYPE.SEAT_DOWN -> {
                // A SEAT_DOWN_TYPE equal to CHAMPION_DOWN picks the first text; any other value,
                // including a missing key read by getInt as 0, picks the second.
                val text = if (busEvent.bundle.getInt(DiscoConstants.SEAT_DOWN_TYPE) == DiscoConstants.CHAMPION_DOWN)
                    "你的冠军座位被抢走了，送礼就能抢回来哦~" else "你被挤下舞台了，送礼就能重新上台哦~"
                dialogManager.showOkCancelDialog(text, "去送礼", "再想想", true,
                        object : DialogLinkManager.OkCancelDialogListener {
                            override fun onOk() {
                                DiscoStatisticUtil.seatDownFollow()
                                val giftArgs = ShowGiftCompoentEventArgs(false)
                                // The gift id is read from the core at tap time, so the panel
                                // opens on the gift the core holds then.
                                giftArgs.selectGiftId = ICoreManagerBase.getCore(IDiscoCore::class.java).getGiftId()
                                RxBus.getDefault().post(giftArgs)
                            }

                            // Declining only logs the choice.
                            override fun onCancel() = DiscoStatisticUtil.seatDownThink()
                        })
                DiscoStatisticUtil.showSeatDown()
            }
        }
    }

    fun clear() {
        // Unbinding first means no event can open a new dialog after the dismiss.
        onEventUnBind()
        dialogManager.dismissDialog()
    }
}
