// Stand-in for the event framework's EventCompat: an object whose bus events can be bound and unbound.
package com.yy.android.sniper.api.event;

public interface EventCompat {

    void onEventBind();

    void onEventUnBind();
}
