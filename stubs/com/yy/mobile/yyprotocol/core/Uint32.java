// Stand-in for the host SDK's wire-format Uint32: an unsigned 32-bit value type.
package com.yy.mobile.yyprotocol.core;

public final class Uint32 implements Comparable<Uint32> {
    private final int value;

    public Uint32(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public long toLong() {
        return value & 0xFFFFFFFFL;
    }

    public int intValue() {
        return value;
    }

    public long longValue() {
        return toLong();
    }

    @Override
    public int compareTo(Uint32 other) {
        return Integer.compareUnsigned(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint32 && ((Uint32) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return Long.toString(toLong());
    }
}
