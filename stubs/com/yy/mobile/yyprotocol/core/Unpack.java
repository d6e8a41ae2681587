// Stand-in for the host SDK's wire-format Unpack: reads what Pack wrote, in the same order.
package com.yy.mobile.yyprotocol.core;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public class Unpack {
    private final ByteBuffer buf;

    public Unpack(byte[] bytes) {
        buf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }

    public Uint32 popUint32() {
        return new Uint32(buf.getInt());
    }

    public Uint64 popUint64() {
        return new Uint64(buf.getLong());
    }

    public String popString() {
        byte[] b = new byte[buf.getInt()];
        buf.get(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
