/*
 * Panel that shows the user's own disco value. For users who are not mobile-live hosts, it also
 * shows a lighting on/off switch. The switch state is stored in CommonPref under
 * SWITCH_STATUS_SP_KEY and restored on inflation. Each change turns a lazily created
 * LightingEffectView on or off. accelerateLighting forwards to that view only while the switch is
 * on.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.yy.mobile.plugin.plugindisco.R
import com.yy.mobile.plugin.plugindisco.util.DiscoStatisticUtil
import com.yy.mobile.ui.utils.SingleToastUtil
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref
import com.yymobile.core.CoreFactory
import com.yymobile.core.mobilelive.IMobileLiveCore
import tv.athena.util.infix.click
import com.yy.mobile.util.so

private const val TAG = "SelfInfoView"

private const val SWITCH_STATUS_SP_KEY = "light_switcher_status_key"

class SelfInfoView : RelativeLayout {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Switch state. It stays false until initView reads the saved value.
     */
    private var switchEnable : Boolean = false

    /**
     * Created on the first updateLightSwitchBtn. For hosts it stays null, so accelerateLighting
     * does nothing.
     */
    private var lightingEffectView : LightingEffectView ?= null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Must run before initView, whose findViewById calls need these children.
        inflate(context, R.layout.dsc_self_info_layout, this)
        // 只有非个播主播才初始化灯光开关
        if(!CoreFactory.getCore(IMobileLiveCore::class.java).isLoginUserMobileLive())
        {
            initView()
        }
    }

    fun updateValue(value : Int) {
        MLog.info(TAG, "updateValue value=$value  disco_value=${findViewById<TextView>(R.id.disco_value)}")
        // If no disco_value view is found, the update is skipped.
        findViewById<TextView>(R.id.disco_value)?.let { it.text = value.toString() }
    }

    fun accelerateLighting() {
       if (switchEnable) lightingEffectView?.accelerate()
    }

    private fun initView() {
        // Restores the saved state without a toast. If the light was saved as on, it comes on
        // immediately.
        updateLightSwitchBtn(fetchSwitchStatus(), false)
        findViewById<TextView>(R.id.light_switch)?.click {
            updateLightSwitchBtn(!switchEnable, true)
            // switchEnable already holds the new state here, so the statistic records the value
            // just chosen.
            DiscoStatisticUtil.lightingClickStatistic(switchEnable)
        }
        click {  // 消费自身的点击事件
        }
    }

    private fun updateLightSwitchBtn(enable: Boolean, toast : Boolean = false) {
        switchEnable = enable
        findViewById<TextView>(R.id.light_switch)?.isSelected = switchEnable
        findViewById<TextView>(R.id.light_switch)?.text = if (switchEnable) "关灯" else "开灯"
        if (lightingEffectView == null) lightingEffectView = LightingEffectView(context)
        // Runs for both states, so turning the light off stops the animation, hides the view and
        // detaches it.
        lightingEffectView?.setLightingEnable(switchEnable)
        so (toast) {
            if (switchEnable)
                SingleToastUtil.showToastCenter("蹦迪灯已开！摇动手机灯光会跟着变")
            else
                SingleToastUtil.showToastCenter("蹦迪灯已关！建议开启灯光更好玩")
        }
        // Every change is saved, including the initial restore, which rewrites the same value.
        saveSwitchStatus(switchEnable)
    }

    private fun fetchSwitchStatus() =
        CommonPref.instance().getBoolean(SWITCH_STATUS_SP_KEY, false)

    private fun saveSwitchStatus(enable: Boolean) {
        CommonPref.instance().putBoolean(SWITCH_STATUS_SP_KEY, enable)
    }

}
