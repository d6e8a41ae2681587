/*
 * Connects a DiscoMainComponent to the event buses: bindEvent subscribes three event types on the
 * default RxBus and seven on the plugin_disco bus, and the two consume methods route each
 * delivered event to the matching handler on the target. The invoke flag gates both steps, so only
 * the first bindEvent call subscribes and events are dispatched only while the flag is set. Every
 * handler call is wrapped so that a thrown error goes to BusEventErrorHandler instead of escaping
 * into the bus subscriber.
 */
package com.yy.mobile.plugin.plugindisco

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.main.events.IChannelLinkClient_leaveCurrentChannel_EventArgs
import com.yy.mobile.plugin.main.events.IMobileLiveClient_mobileLiveStopped_EventArgs
import com.yy.mobile.plugin.main.events.IWebViewClient_showDiscoComponent_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoChampionDisplay_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoMobPoolListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoShowGuideTips_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageGoldChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_DiscoStageListChange_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_MyGoldValueUpdate_EventArgs
import com.yy.mobile.plugin.plugindisco.event.Disco_UserInfoChange_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

/**
 * 事件绑定类
 */
class `DiscoMainComponent$$EventBinder` : EventProxy<DiscoMainComponent>() {
  override fun bindEvent(target: DiscoMainComponent) {
    // compareAndSet makes repeated binds no-ops while the flag is set, preventing duplicate
    // subscriptions that would run each handler twice per event.
    if (invoke.compareAndSet(false, true)) {
      this.target = target
      // Default-bus events go to mProjectConsumer, and each subscription is kept in
      // mSniperDisposableList so the subscriptions can be disposed as a group.
      mSniperDisposableList.add(RxBus.getDefault().register(IWebViewClient_showDiscoComponent_EventArgs::class.java, true).subscribe(mProjectConsumer))
      mSniperDisposableList.add(RxBus.getDefault().register(IMobileLiveClient_mobileLiveStopped_EventArgs::class.java, true).subscribe(mProjectConsumer))
      mSniperDisposableList.add(RxBus.getDefault().register(IChannelLinkClient_leaveCurrentChannel_EventArgs::class.java, true).subscribe(mProjectConsumer))
      // The plugin bus is looked up again for each event type; if it is absent or not an RxBus,
      // that type is silently left unsubscribed while the default-bus subscriptions still stand.
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_DiscoChampionDisplay_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_DiscoStageGoldChange_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_DiscoStageListChange_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_DiscoMobPoolListChange_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_UserInfoChange_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_MyGoldValueUpdate_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
      mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_DiscoShowGuideTips_EventArgs::class.java, true).subscribe(mPluginConsumer))
  }
    }
  }

  fun projectEventConsume(event: Any) {
    // An event arriving while invoke is false, for example after unbinding, is dropped without
    // reaching the target.
    if (invoke.get()) {
      // The checks are independent ifs rather than else-if, so an event that is an instance of
      // several listed types would reach each matching handler in this order.
      if (event is IWebViewClient_showDiscoComponent_EventArgs) {
        try {
          target.showDiscoComponent(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "showDiscoComponent", event, e)
        }
      }
      if (event is IMobileLiveClient_mobileLiveStopped_EventArgs) {
        try {
          target.mobileLiveStopped(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "mobileLiveStopped", event, e)
        }
      }
      if (event is IChannelLinkClient_leaveCurrentChannel_EventArgs) {
        try {
          target.onLeaveCurrentChannel(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "onLeaveCurrentChannel", event, e)
        }
      }
    }
  }

  /**
   * Uses the same gate and wrapping as projectEventConsume, for the seven plugin_disco events; for
   * example, a Disco_UserInfoChange_EventArgs reaches onUserInfoChange, which refreshes both the
   * pool and the seats.
   */
  fun pluginEventConsume(event: Any) {
    if (invoke.get()) {
      if (event is Disco_DiscoChampionDisplay_EventArgs) {
        try {
          target.richSeatPlay(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "richSeatPlay", event, e)
        }
      }
      if (event is Disco_DiscoStageGoldChange_EventArgs) {
        try {
          target.changeValue(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "changeValue", event, e)
        }
      }
      if (event is Disco_DiscoStageListChange_EventArgs) {
        try {
          target.discoStageListChange(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "discoStageListChange", event, e)
        }
      }
      if (event is Disco_DiscoMobPoolListChange_EventArgs) {
        try {
          target.discoPoolChange(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "discoPoolChange", event, e)
        }
      }
      if (event is Disco_UserInfoChange_EventArgs) {
        try {
          target.onUserInfoChange(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "onUserInfoChange", event, e)
        }
      }
      if (event is Disco_MyGoldValueUpdate_EventArgs) {
        try {
          target.onMyGoldValueUpdated(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "onMyGoldValueUpdated", event, e)
        }
      }
      // This is the last plugin event type registered in bindEvent; a type added there also needs
      // a branch here and a handler on DiscoMainComponent.
      if (event is Disco_DiscoShowGuideTips_EventArgs) {
        try {
          target.showGuideTips(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "showGuideTips", event, e)
        }
      }
    }
  }
}
