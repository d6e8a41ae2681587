// Stand-in for the host SDK's wire-format MarshalContainer: packs a 4-byte count, then the items.
package com.yy.mobile.yyprotocol.core;

import java.util.Collection;
import java.util.Map;

public class MarshalContainer {

    public static void marshalMapStringString(Pack pack, Map<String, String> map) {
        pack.push(new Uint32(map.size()));
        for (Map.Entry<String, String> e : map.entrySet()) {
            pack.push(e.getKey());
            pack.push(e.getValue());
        }
    }

    public static void marshalColString(Pack pack, Collection<String> col) {
        pack.push(new Uint32(col.size()));
        for (String s : col) {
            pack.push(s);
        }
    }

    public static void marshalColUint64(Pack pack, Collection<Uint64> col) {
        pack.push(new Uint32(col.size()));
        for (Uint64 v : col) {
            pack.push(v);
        }
    }

    public static void marshalColMarshallable(Pack pack, Collection<? extends Marshallable> col) {
        pack.push(new Uint32(col.size()));
        for (Marshallable m : col) {
            m.marshall(pack);
        }
    }
}
