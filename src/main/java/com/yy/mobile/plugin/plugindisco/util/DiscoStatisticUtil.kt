/*
 * Reports disco plugin UI actions to the statistics core. Each public method fetches
 * IHiidoStatisticCore through ICoreManagerBase.getCore at call time and sends one fixed event id
 * with a label that names the action. Nothing is kept between calls, so the methods can be called
 * in any order. The only shared data are the private constants.
 */
package com.yy.mobile.plugin.plugindisco.util

import com.yymobile.core.ICoreManagerBase
import com.yymobile.core.statistic.IHiidoStatisticCore

object DiscoStatisticUtil {
    /**
     * Every report here uses this same event id; only the label tells the actions apart.
     */
    private const val EVENT_DISCO = "51733"
    private const val LABEL_OPEN_GIFT_COMPONENT = "0001"
    private const val LABEL_CLOSE_GAME_BTN = "0002"
    private const val LABEL_PLAY_CHAMPION = "0003"
    private const val LABEL_PLAY_EFFECT = "0004"
    private const val LABEL_PLAY_GOLD_EFFECT = "0005"
    private const val LABEL_SHOW_ACT = "0006"
    private const val LABEL_CLICK_ACT = "0007"
    /**
     * The labels in use are not contiguous: after 0007 the next one is 0012.
     */
    private const val LABEL_SHOW_FIRST_REWARD = "0012"
    private const val LABEL_SEAT_DOWN = "0013"
    private const val LABEL_SEAT_DOWN_FOLLOW = "0014"
    private const val LABEL_SEAT_DOWN_THINK = "0015"

    // 开灯点击事件
    private const val LABEL_LIGHT_ON = "0016"
    // 关灯点击事件
    private const val LABEL_LIGHT_OFF = "0017"

    /**
     * 打开礼物组件
     */
    fun openGiftComponent() {
        // The core is looked up on each call, not cached, so the report goes to whatever instance
        // getCore returns at that moment.
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_OPEN_GIFT_COMPONENT)
    }

    /**
     * 关闭按钮点击
     */
    fun closeGiftBtn() {
        // This is the only method that reports LABEL_CLOSE_GAME_BTN.
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_CLOSE_GAME_BTN)
    }

    /**
     * 冠军特效弹出
     */
    fun playChampion() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_PLAY_CHAMPION)
    }

    /**
     * 普通特效弹出
     */
    fun playEffect() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_PLAY_EFFECT)
    }

    /**
     * 百分百特效弹出
     */
    fun playGoldEffect() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_PLAY_GOLD_EFFECT)
    }

    /**
     * 首单奖励弹窗展示
     */
    fun showFirstReward() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_SHOW_FIRST_REWARD)
    }

    /**
     * 非首单上座组件展示
     */
    fun showSeatDown() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_SEAT_DOWN)
    }

    /**
     * 非首单上座组件 你也想跟我玩吗
     */
    fun seatDownFollow() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_SEAT_DOWN_FOLLOW)
    }

    /**
     * 非首单上座组件 瞧我怎么打的
     */
    fun seatDownThink() {
        ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_SEAT_DOWN_THINK)
    }

    /**
     * 开关灯点击事件
     * @param enable 是否开启（打开：true，关闭：false）
     */
    fun lightingClickStatistic(enable: Boolean) {
        // Each tap reports exactly one of two labels under the same event. True sends
        // LABEL_LIGHT_ON and false sends LABEL_LIGHT_OFF, so on and off taps are counted
        // separately.
        if (enable) {
            ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_LIGHT_ON)
        } else {
            ICoreManagerBase.getCore(IHiidoStatisticCore::class.java).sendEventStatistic(EVENT_DISCO, LABEL_LIGHT_OFF)
        }
    }
}
