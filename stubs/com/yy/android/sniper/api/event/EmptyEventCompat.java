// Stand-in for the event framework's EmptyEventCompat: an EventCompat with nothing to bind.
package com.yy.android.sniper.api.event;

public class EmptyEventCompat implements EventCompat {

    @Override
    public void onEventBind() {
    }

    @Override
    public void onEventUnBind() {
    }
}
