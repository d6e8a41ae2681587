/*
 * Connects GameEndEffectPlayer to the plugin_disco bus: bindEvent subscribes mPluginConsumer to
 * OnEffect_EventArgs, and pluginEventConsume forwards each such event to onEffectHandle while
 * invoke is true.
 */
package com.yy.mobile.plugin.plugindisco.discovalue

import com.yy.android.sniper.api.event.EventApi
import com.yy.android.sniper.api.event.EventProxy
import com.yy.mobile.RxBus
import com.yy.mobile.plugin.plugindisco.event.OnEffect_EventArgs
import com.yy.mobile.sniper.BusEventErrorHandler

class `GameEndEffectPlayer$$EventBinder` : EventProxy<GameEndEffectPlayer>() {

    fun pluginEventConsume(event: Any?) {
        // Events of other types, or arriving once invoke is false, are dropped; a throw from the
        // handler goes to BusEventErrorHandler instead of escaping into the bus.
        if(invoke.get()){
            if (event is OnEffect_EventArgs) {
                try {
                    target.onEffectHandle(event)
                } catch (e: Throwable) {
                    BusEventErrorHandler.handleThrow(target, "onEffectHandle", event, e)
                }
            }
        }
    }

    override fun bindEvent(target: GameEndEffectPlayer) {
        // Only the first bind registers, and only when the plugin_disco bus exists and is an
        // RxBus.
        if (invoke.compareAndSet(false, true)) {
            this.target = target
            if (EventApi.getPluginBus("plugin_disco") != null) {
                if (EventApi.getPluginBus("plugin_disco") is RxBus) {
                    mSniperDisposableList.add((EventApi.getPluginBus("plugin_disco") as RxBus).register(OnEffect_EventArgs::class.java, true).subscribe(mPluginConsumer))
                }
            }
        }
    }
}
