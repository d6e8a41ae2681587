// Stand-in for the event framework's EventProxy: base of the generated binders, holding their subscriptions.
package com.yy.android.sniper.api.event;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public abstract class EventProxy<T extends EventCompat> implements EventBinder {

    protected AtomicBoolean invoke = new AtomicBoolean(false);

    protected T target;

    protected List<Disposable> mSniperDisposableList = new ArrayList<>();

    /** Hands each host-bus event to the subclass's own projectEventConsume(Object). */
    protected Consumer<Object> mProjectConsumer = event -> consume("projectEventConsume", event);

    /** Hands each plug-in-bus event to the subclass's own pluginEventConsume(Object). */
    protected Consumer<Object> mPluginConsumer = event -> consume("pluginEventConsume", event);

    public abstract void bindEvent(T target);

    @SuppressWarnings("unchecked")
    @Override
    public final void bindEvent(Object target) {
        bindEvent((T) target);
    }

    @Override
    public void unBindEvent() {
        for (Disposable disposable : mSniperDisposableList) {
            disposable.dispose();
        }
        mSniperDisposableList.clear();
        invoke.set(false);
    }

    private void consume(String method, Object event) throws Exception {
        try {
            getClass().getMethod(method, Object.class).invoke(this, event);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
