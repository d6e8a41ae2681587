/*
 * Connects DiscoDialogManager to the plug-in's own bus named plugin_disco rather than the host
 * bus. bindEvent subscribes once, and only when that bus exists and is an RxBus. Each dialog-show
 * event reaching pluginEventConsume goes to onDialogShow, with throwables handed to
 * BusEventErrorHandler.
 */
package com.yy.mobile.plugin.plugindisco.ui.dialog

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.plugindisco.event.Disco_OnDiscoDialogShow_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

/**
 * 事件绑定类
 */
class `DiscoDialogManager$$EventBinder` : EventProxy<DiscoDialogManager>() {

  override fun bindEvent(target: DiscoDialogManager) {
    if (invoke.compareAndSet(false, true)) {
      this.target = target
      // invoke is already true by this point, so if the bus is missing no subscription is made and
      // a later bindEvent won't try again.
      if (EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") is RxBus) {
        mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(Disco_OnDiscoDialogShow_EventArgs::class.java, true).subscribe(mPluginConsumer))
      }
    }
  }

  fun pluginEventConsume(event: Any) {
    if (invoke.get()) {
      if (event is Disco_OnDiscoDialogShow_EventArgs) {
        try {
          target.onDialogShow(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "onDialogShow", event, e)
        }
      }
    }
  }
}
