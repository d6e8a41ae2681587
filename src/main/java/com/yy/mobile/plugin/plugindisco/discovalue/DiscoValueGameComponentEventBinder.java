/*
 * Connects a DiscoValueGameComponent to event buses. bindEvent sets the target once and subscribes
 * two auth events on the default RxBus to mProjectConsumer and three disco event types on the
 * "plugin_disco" bus to mPluginConsumer, keeping each subscription in mSniperDisposableList. The
 * two consume methods check the shared invoke flag, test the event's type and call the matching
 * handler on target.
 */
package com.yy.mobile.plugin.plugindisco.discovalue;

import com.yy.android.sniper.api.event.EventApi;
import com.yy.android.sniper.api.event.EventProxy;
import com.yy.mobile.RxBus;
import com.yy.mobile.plugin.main.events.IAuthClient_onLoginSucceed_EventArgs;
import com.yy.mobile.plugin.main.events.IAuthClient_onLogout_EventArgs;
import com.yy.mobile.plugin.plugindisco.event.Disco_OnNotifyData_EventArgs;
import com.yy.mobile.plugin.plugindisco.event.Disco_UserInfoChange_EventArgs;
import com.yy.mobile.plugin.plugindisco.event.OnEffect_EventArgs;
import com.yy.mobile.sniper.BusEventErrorHandler;

public class DiscoValueGameComponentEventBinder extends EventProxy<DiscoValueGameComponent> {

    /**
     * Main-bus events: login and logout.
     */
    public void projectEventConsume(Object event) {
        // Events that arrive while invoke is false are ignored, so nothing is delivered until
        // bindEvent has set the flag.
        if(invoke.get()){
            if (event instanceof IAuthClient_onLoginSucceed_EventArgs) {
                // Each handler call is wrapped on its own, so an exception goes to
                // BusEventErrorHandler with the handler name instead of escaping into the bus
                // subscription.
                try {
                    target.onLoginSucceed((IAuthClient_onLoginSucceed_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLoginSucceed", event, throwable);
                }
            }
            // These are separate if statements rather than else-if, so an event that is an
            // instance of several listed types reaches each matching handler in the order written.
            if (event instanceof IAuthClient_onLogout_EventArgs) {
                try {
                    target.onLogout((IAuthClient_onLogout_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onLogout", event, throwable);
                }
            }
        }
    }

    /**
     * Events from the plugin_disco bus: rank data, effect notifications and user info change.
     */
    public void pluginEventConsume(Object event) {
        if(invoke.get()){
            if (event instanceof Disco_OnNotifyData_EventArgs) {
                try {
                    target.onUpdate((Disco_OnNotifyData_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onUpdate", event, throwable);
                }
            }
            if (event instanceof Disco_UserInfoChange_EventArgs) {
                try {
                    target.onInfoChange((Disco_UserInfoChange_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onInfoChange", event, throwable);
                }
            }
            if (event instanceof OnEffect_EventArgs) {
                try {
                    // OnEffect_EventArgs is routed to onDiscoValueGameEnded, and the name passed
                    // to handleThrow matches this call.
                    target.onDiscoValueGameEnded((OnEffect_EventArgs) event);
                } catch (Throwable throwable) {
                    BusEventErrorHandler.handleThrow(target, "onDiscoValueGameEnded", event, throwable);
                }
            }
        }
    }

    @Override
    public void bindEvent(DiscoValueGameComponent target) {
        // compareAndSet lets binding happen at most once while invoke stays true, so a second call
        // keeps the first target and adds no subscriptions.
        if(invoke.compareAndSet(false,true)){
            this.target = target;

            // Both auth events share mProjectConsumer, so the type checks in projectEventConsume
            // tell them apart.
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLoginSucceed_EventArgs.class, true).subscribe(mProjectConsumer));
            mSniperDisposableList.add(RxBus.getDefault().register(IAuthClient_onLogout_EventArgs.class, true).subscribe(mProjectConsumer));
            // If the plugin_disco bus is absent or is not an RxBus, onUpdate and
            // onDiscoValueGameEnded and onInfoChange are never called.
            if(EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") instanceof RxBus){
                mSniperDisposableList.add(((RxBus)EventApi.getPluginBus("plugin_disco")).register(Disco_OnNotifyData_EventArgs.class, true).subscribe(mPluginConsumer));
            }
            // The bus lookup is repeated here, and it guards the two remaining disco subscriptions
            // in the same way as the check above.
            if(EventApi.getPluginBus("plugin_disco") != null && EventApi.getPluginBus("plugin_disco") instanceof RxBus){
                mSniperDisposableList.add(((RxBus)EventApi.getPluginBus("plugin_disco")).register(OnEffect_EventArgs.class, true).subscribe(mPluginConsumer));
                mSniperDisposableList.add(((RxBus)EventApi.getPluginBus("plugin_disco")).register(Disco_UserInfoChange_EventArgs.class, true).subscribe(mPluginConsumer));
            }
        }
    }
}
