// Stand-in for the host SDK's AbstractBaseCore: binds a core's events and sends its ent requests.
package com.yymobile.core;

import com.yy.android.sniper.api.event.EventBinder;
import com.yy.android.sniper.api.event.EventCompat;
import com.yy.mobile.RxBus;
import com.yy.mobile.bizmodel.login.LoginUtil;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yymobile.core.ent.ProtosMapper;
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs;
import com.yymobile.core.ent.protos.EntProtocolAdapter;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

public class AbstractBaseCore implements IBaseCore, EventCompat {
    private EventBinder binder;

    public AbstractBaseCore() {
    }

    /** Binds this core's generated {@code <Class>$$EventBinder}, where one exists. */
    @Override
    public void onEventBind() {
        if (binder == null) {
            Class<?> c;
            try {
                c = Class.forName(getClass().getName() + "$$EventBinder", true, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                return;
            }
            try {
                java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
                ctor.setAccessible(true);
                binder = (EventBinder) ctor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + c.getName(), e);
            }
        }
        binder.bindEvent(this);
    }

    @Override
    public void onEventUnBind() {
        if (binder != null) {
            binder.unBindEvent();
        }
    }

    /** Packs the request and hands it, with the logged-in user as sender, to the server end. */
    public void sendEntRequest(EntProtocolAdapter req) {
        ByteString bs = new ByteString();
        req.toString(bs);
        ProtosMapper.toServer(req.getMaxType(), req.getMinType(), bs.getBytes(), LoginUtil.getUid());
    }

    /**
     * Sends the request when subscribed and emits the first received message of replyType. The
     * bus is listened to before the request goes out.
     */
    public <R extends EntProtocolAdapter> Flowable<R> sendEntRequest(final Class<R> replyType, final EntProtocolAdapter req) {
        return Flowable.create(emitter -> {
            Disposable d = RxBus.getDefault().register(IEntClient_onReceive_EventArgs.class, true)
                    .filter(e -> replyType.isInstance(e.getProtocol()))
                    .subscribe(e -> {
                        emitter.onNext(replyType.cast(e.getProtocol()));
                        emitter.onComplete();
                    }, emitter::onError);
            emitter.setDisposable(d);
            sendEntRequest(req);
        }, BackpressureStrategy.LATEST);
    }
}
