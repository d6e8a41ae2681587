// Stand-in for the host SDK's wire-format UnmarshalContainer: reads a 4-byte count, then the items.
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

public class UnmarshalContainer {

    public static void unmarshalMapStringString(Unpack unpack, Map<String, String> map) {
        int n = unpack.popUint32().toInt();
        for (int i = 0; i < n; i++) {
            String key = unpack.popString();
            map.put(key, unpack.popString());
        }
    }

    public static void unmarshalColString(Unpack unpack, Collection<String> col) {
        int n = unpack.popUint32().toInt();
        for (int i = 0; i < n; i++) {
            col.add(unpack.popString());
        }
    }

    public static void unmarshalColUint64(Unpack unpack, Collection<Uint64> col) {
        int n = unpack.popUint32().toInt();
        for (int i = 0; i < n; i++) {
            col.add(unpack.popUint64());
        }
    }

    public static <T extends Marshallable> void unmarshalColMarshallable(Unpack unpack, Collection<T> col, Class<T> type) {
        int n = unpack.popUint32().toInt();
        for (int i = 0; i < n; i++) {
            T item;
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + type.getName(), e);
            }
            item.unmarshall(unpack);
            col.add(item);
        }
    }
}
