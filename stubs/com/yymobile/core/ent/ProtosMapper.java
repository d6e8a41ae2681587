// Stand-in for the host SDK's ProtosMapper: the ent transport between the cores and the server end.
package com.yymobile.core.ent;

import com.yy.mobile.RxBus;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yymobile.core.AbstractBaseCore;
import com.yymobile.core.ent.event.IEntClient_onReceive_EventArgs;
import com.yymobile.core.ent.protos.EntProtocolAdapter;

import java.util.HashMap;
import java.util.Map;

public class ProtosMapper {
    private static final String TAG = "ProtosMapper";

    /** The server end of the transport: gets each request the cores send. */
    public interface ServerEnd {
        void onRequest(Uint32 maxType, Uint32 minType, byte[] data, long senderUid);
    }

    private static final Map<Long, Class<?>> classes = new HashMap<>();
    private static final Map<Long, AbstractBaseCore> cores = new HashMap<>();
    private static ServerEnd serverEnd;

    /** Remembers each message class under the max/min type of an instance of it. */
    public static synchronized void add(Class<?>[] protoClasses) {
        for (Class<?> c : protoClasses) {
            EntProtocolAdapter p = (EntProtocolAdapter) newInstance(c);
            classes.put(key(p.getMaxType(), p.getMinType()), c);
        }
    }

    public static synchronized void registerAbstractCore(long maxType, AbstractBaseCore core) {
        cores.put(maxType, core);
    }

    /** Host side: who answers the requests (null: requests go nowhere). */
    public static synchronized void setServerEnd(ServerEnd end) {
        serverEnd = end;
    }

    /** Core side: hands a packed request and its sender to the server end. */
    public static void toServer(Uint32 maxType, Uint32 minType, byte[] data, long senderUid) {
        ServerEnd end;
        synchronized (ProtosMapper.class) {
            end = serverEnd;
        }
        if (end == null) {
            MLog.warn(TAG, "no server end, request dropped: " + maxType + "/" + minType);
            return;
        }
        end.onRequest(maxType, minType, data, senderUid);
    }

    /**
     * Server side: turns the bytes into the message class registered for the pair, unpacks them
     * and posts the message on the host bus for the core of that max type.
     */
    public static void fromServer(Uint32 maxType, Uint32 minType, byte[] data) {
        Class<?> c;
        synchronized (ProtosMapper.class) {
            if (!cores.containsKey(maxType.toLong())) {
                MLog.warn(TAG, "no core for max type " + maxType + ", dropped");
                return;
            }
            c = classes.get(key(maxType, minType));
        }
        if (c == null) {
            MLog.warn(TAG, "no message class for " + maxType + "/" + minType + ", dropped");
            return;
        }
        EntProtocolAdapter p = (EntProtocolAdapter) newInstance(c);
        p.unString(new ByteString(data));
        RxBus.getDefault().post(new IEntClient_onReceive_EventArgs(p));
    }

    private static long key(Uint32 maxType, Uint32 minType) {
        return (maxType.toLong() << 32) | minType.toLong();
    }

    private static Object newInstance(Class<?> c) {
        try {
            return c.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + c.getName(), e);
        }
    }
}
