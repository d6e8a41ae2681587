// Stand-in for the host SDK's wire-format Pack: little-endian fixed-width numbers, length-prefixed UTF-8 strings.
package com.yy.mobile.yyprotocol.core;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class Pack {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void push(Uint32 v) {
        putInt(v.toInt());
    }

    public void push(Uint64 v) {
        long l = v.toLong();
        putInt((int) l);
        putInt((int) (l >>> 32));
    }

    public void push(String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        putInt(b.length);
        out.write(b, 0, b.length);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    private void putInt(int i) {
        out.write(i);
        out.write(i >>> 8);
        out.write(i >>> 16);
        out.write(i >>> 24);
    }
}
