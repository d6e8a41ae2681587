// Stand-in for the host SDK's RxBus: the host bus and named plug-in buses, delivering through the main thread's queue.
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;

import com.yy.android.sniper.api.event.EventApi;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final PublishSubject<Object> subject = PublishSubject.create();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /** Makes the named plug-in bus, or returns the one made before, and registers it with EventApi. */
    public static synchronized RxBus create(int type, String name) {
        Object existing = EventApi.getPluginBus(name);
        if (existing instanceof RxBus) {
            return (RxBus) existing;
        }
        RxBus bus = new RxBus();
        EventApi.registerPluginBus(name, bus);
        return bus;
    }

    /** Subscribers get the event from the main Looper's queue, after the posting code returns. */
    public void post(Object event) {
        new Handler(Looper.getMainLooper()).post(() -> subject.onNext(event));
    }

    public <T> Observable<T> register(Class<T> type, boolean unused) {
        return subject.ofType(type);
    }
}
