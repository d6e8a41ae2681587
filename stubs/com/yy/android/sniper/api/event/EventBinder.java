// Stand-in for the event framework's EventBinder: binds a target's bus subscriptions and drops them.
package com.yy.android.sniper.api.event;

public interface EventBinder {

    void bindEvent(Object target);

    void unBindEvent();
}
