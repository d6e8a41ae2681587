/*
 * Shows a stage game overlay only in portrait: it inflates the layout into a host container on
 * first use, hides it in landscape or after the user dismisses it, and forwards bus events to the
 * stage layout and value-game view inside it. initComponent must come first, registering with
 * ICoreManagerBase and running updateUI. Orientation and show requests rerun updateUI, and
 * onDestroy tears down the views, the effect player and the disco core state. Visibility depends
 * on the landscape and forced-hide flags in DiscoDataCenter, which the cancel button and
 * showDiscoComponent both write.
 */
package com.yy.mobile.plugin.plugindisco

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

import androidx.fragment.app.FragmentActivity

import com.duowan.mobile.entlive.events.ILiveComponentClient_switchLiveOrientation_EventArgs
import com.yy.android.sniper.annotation.inject.BusEvent
import com.yy.android.sniper.api.event.EventBinder
import com.yy.android.sniper.api.event.EventCompat
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IMobileLiveClient_mobileLiveStopped_EventArgs
import com.yy.mobile.plugin.main.events.IWebViewClient_showDiscoComponent_EventArgs
import com.yy.mobile.plugin.plugindisco.core.IDiscoCore
import com.yy.mobile.plugin.plugindisco.discovalue.DiscoValueGameComponent
import com.yy.mobile.plugin.plugindisco.discovalue.GameEndEffectPlayer
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoChampionDisplay_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoMobPoolListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoShowGuideTips_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageGoldChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_MyGoldValueUpdate_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_UserInfoChange_EventArgs
import com.yy.mobile.plugin.plugindisco.ui.DiscoStageLayout
import com.yy.mobile.util.SafeDispatchHandler
import com.yy.mobile.util.log.MLog
import com.yymobile.core.ICoreManagerBase

class DiscoMainComponent(private val mContext: FragmentActivity, handler: SafeDispatchHandler?) : EventCompat {

	private val TAG = "[57-蹦迪-DiscoMainComponent]"
	var mParentView: ViewGroup? = null
	private var mDiscoRootView: View? = null
	private var mCancelSpace: View? = null
	private var discoStageLayout : DiscoStageLayout? = null
	private var discoValueGameView : DiscoValueGameComponent? = null
	private val effectPlayer : GameEndEffectPlayer = GameEndEffectPlayer()

	/**
	 * Created on first bind and reused by later onEventBind calls, since unbinding leaves the
	 * instance in place.
	 */
	private var mEventBinder: EventBinder? = null

	override fun onEventBind() {
		if (mEventBinder == null) {
			mEventBinder = `DiscoMainComponent$$EventBinder`()
		}
		mEventBinder!!.bindEvent(this)
	}

	override fun onEventUnBind() {
		if (mEventBinder != null) {
			mEventBinder!!.unBindEvent()
		}
	}

	/**
	 * Until mParentView is set here, updateUI only logs and returns; the client registration made
	 * here is undone in onDestroy.
	 */
	fun initComponent(viewGroup: ViewGroup?) {
		ICoreManagerBase.addClient(this)
		mParentView = viewGroup
		updateUI(true)
		effectPlayer.onCreate(mContext)
	}

	/**
	 * In landscape the overlay is hidden; otherwise it is inflated on first use and, if it is GONE
	 * and not forced hidden, made visible with the slide-in animation. isRefresh also reloads the
	 * pool and seats, which initComponent asks for and showDiscoComponent does not.
	 */
	fun updateUI(isRefresh: Boolean) {
		if (mParentView == null) {
			MLog.info(TAG, "[zs][updateUI][mParentView == null!!]")
			return
		}
		if (DiscoDataCenter.isLandScape()) {
			mDiscoRootView?.visibility = View.GONE
			discoValueGameView?.onHide()
		} else {
			if (mDiscoRootView == null) {
				initView()
			}
			mDiscoRootView?.let {
				if (mDiscoRootView!!.visibility == View.GONE) {
					if (!DiscoDataCenter.isForcedHide()) {
						mDiscoRootView!!.visibility = View.VISIBLE
						showOrHideComponent(true)
					}
				}
			}
		}
		if (isRefresh) {
			discoStageLayout?.updateDiscoPool()
			discoStageLayout?.updateSeat()
		}
	}

	private fun initView() {
		// Because inflate is called with attachToRoot true, it returns the parent, so
		// mDiscoRootView refers to mParentView itself and later visibility and animation calls act
		// on that container.
		mDiscoRootView = LayoutInflater.from(mContext.applicationContext).inflate(R.layout.dsc_layout_disco_main, mParentView, true)

		mDiscoRootView?.let {
			mCancelSpace = mDiscoRootView!!.findViewById(R.id.v_cancel_btn)
			mCancelSpace?.let {
				mCancelSpace!!.setOnClickListener {
					// Dismissal sets the forced-hide flag, so later updateUI calls keep the
					// overlay hidden until showDiscoComponent receives an open request.
					if (mDiscoRootView!!.visibility != View.GONE) {
						discoValueGameView?.onHide()
						//隐藏游戏
						DiscoDataCenter.setForcedHide(true)
						showOrHideComponent(false)
						mDiscoRootView!!.visibility = View.GONE
					}
				}
			}
			discoValueGameView = mDiscoRootView!!.findViewById(R.id.disco_value_game)
			discoValueGameView?.let {
				it.mContext = mContext
			}
			discoStageLayout = mDiscoRootView!!.findViewById(R.id.disco_stage)
			discoStageLayout?.setActicvity(mContext)
		}

	}

	/**
	 * Slides vertically by one full own height: showing moves from 1 (one height below) up to 0,
	 * hiding moves from 0 down to 1, each over 400 ms.
	 */
	internal fun showOrHideComponent(isShow: Boolean) {
		val translateAnimation = TranslateAnimation(
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, 0f,
			Animation.RELATIVE_TO_SELF, if (isShow) 1f else 0f,
			Animation.RELATIVE_TO_SELF, if (isShow) 0f else 1f
		)
		translateAnimation.duration = 400
		mDiscoRootView?.startAnimation(translateAnimation)
	}

	fun onHostResume() {
		discoValueGameView?.onHostResume()
	}

	fun onHostPause() {
		discoValueGameView?.onHostPause()
	}

	fun isLoadedComponent() : Boolean {
		return mDiscoRootView != null
	}

	/**
	 * Child views are destroyed and detached first, then the shared disco core is cleared and the
	 * client registration removed.
	 */
	fun onDestroy() {
		discoStageLayout?.onDestroy()
		mParentView?.removeAllViews()
		effectPlayer.onDestroy()
		discoValueGameView?.onDestroy()
		ICoreManagerBase.getCore(IDiscoCore::class.java).clear()
		ICoreManagerBase.removeClient(this)
	}


	@BusEvent(busType = 1, busName = "plugin_disco", sync = false)
	fun richSeatPlay(busEvent: Disco_DiscoChampionDisplay_EventArgs) {
		//播放座位特效
		discoStageLayout?.playSeatSvga()
	}

	@BusEvent(busType = 1, busName = "plugin_disco", sync = false)
	fun changeValue(busEvent: Disco_DiscoStageGoldChange_EventArgs) {
		// The event's own data is not used; current and target gold are read fresh from the core's
		// disco info.
		val disco = ICoreManagerBase.getCore(IDiscoCore::class.java).getDiscoInfoCast()
		discoStageLayout?.updateGoldValue(disco.currentGoldVal, disco.targetGoldVal)
	}

	@BusEvent(busType = 1, busName = "plugin_disco", sync = false)
	fun discoStageListChange(busEvent: Disco_DiscoStageListChange_EventArgs) {
		discoStageLayout?.updateSeat()
	}

	@BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
	fun discoPoolChange(busEvent: Disco_DiscoMobPoolListChange_EventArgs) {
		discoStageLayout?.updateDiscoPool()
	}

	@BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
	fun onUserInfoChange(busEvent: Disco_UserInfoChange_EventArgs) {
		MLog.info(TAG, "[zs][onUserInfoChange]")
		discoStageLayout?.updateDiscoPool()
		discoStageLayout?.updateSeat()
	}

	@BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
	fun onMyGoldValueUpdated(busEvent: Disco_MyGoldValueUpdate_EventArgs) {
		MLog.info(TAG, "[zs][onMyGoldValueUpdated]")
		discoStageLayout?.updateMyGoldValue()
	}

	@BusEvent
	fun showDiscoComponent(busEvent: IWebViewClient_showDiscoComponent_EventArgs) {
		// In landscape the request only posts an orientation-switch event and returns without
		// touching the forced-hide flag.
		if (DiscoDataCenter.isLandScape()) {
			MLog.info(TAG, "[zs][LandScape 切回竖屏] return")
			RxBus.getDefault().post(ILiveComponentClient_switchLiveOrientation_EventArgs(false, false))
			return
		}
		// Returns early when the overlay exists and is VISIBLE; otherwise isOpenDisco sets the
		// forced-hide flag, so false keeps it hidden and true lets updateUI show it again, for
		// example after a dismissal.
		if (!(mDiscoRootView == null || mDiscoRootView!!.visibility != View.VISIBLE)) {
			MLog.info(TAG, "[zs][showDiscoComponent] return")
			return
		}
		//不在横屏时，按事件决定是否显示蹦迪界面
		DiscoDataCenter.setForcedHide(!busEvent.isOpenDisco)
		if (DiscoDisPatcher.isLoadedComponent()) {
			updateUI(false)
		}
	}

	@BusEvent(busType = 1, busName = "plugin_disco", scheduler = 2)
	fun showGuideTips(busEvent: Disco_DiscoShowGuideTips_EventArgs) {
		discoStageLayout?.showGuideTips()
	}

	@BusEvent
	fun mobileLiveStopped(busEventArgs: IMobileLiveClient_mobileLiveStopped_EventArgs) {
		ICoreManagerBase.getCore(IDiscoCore::class.java).reqDiscoEntrance(false)
	}

	@BusEvent
	fun onLeaveCurrentChannel(busEventArgs: IChannelLinkClient_leaveCurrentChannel_EventArgs) {
		// Only the end-of-game effect animations are cleared; the overlay views stay as they are.
		effectPlayer.clearAnim()
	}
}
