/*
 * Connects DiscoCoreImpl to the host RxBus. bindEvent subscribes once to receive events. Each
 * event that reaches projectEventConsume goes to onProtocolSuccess, and any throwable is handed to
 * BusEventErrorHandler rather than escaping into the subscription.
 */
package com.yy.mobile.plugin.plugindisco.core

import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.sniper.BusEventErrorHandler
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs

/**
 * 事件绑定类: hands the server's messages on the host bus to [DiscoCoreImpl.onProtocolSuccess].
 */
internal class `DiscoCoreImpl$$EventBinder` : EventProxy<DiscoCoreImpl>() {

  override fun bindEvent(target: DiscoCoreImpl) {
    // compareAndSet lets binding happen only once, so later calls, even with another target, are
    // ignored.
    if (invoke.compareAndSet(false, true)) {
      this.target = target
      mSniperDisposableList.add(RxBus.getDefault().register(IEntClient_onReceive_EventArgs::class.java, true).subscribe(mProjectConsumer))
    }
  }

  fun projectEventConsume(event: Any) {
    // Events arriving while invoke is false are dropped.
    if (invoke.get()) {
      if (event is IEntClient_onReceive_EventArgs) {
        try {
          target.onProtocolSuccess(event)
        } catch (e: Throwable) {
          BusEventErrorHandler.handleThrow(target, "onProtocolSuccess", event, e)
        }
      }
    }
  }
}
