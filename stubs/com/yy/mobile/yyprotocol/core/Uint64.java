// Stand-in for the host SDK's wire-format Uint64: an unsigned 64-bit value type.
package com.yy.mobile.yyprotocol.core;

public final class Uint64 implements Comparable<Uint64> {
    private final long value;

    public Uint64(long value) {
        this.value = value;
    }

    public int toInt() {
        return (int) value;
    }

    public long toLong() {
        return value;
    }

    public int intValue() {
        return (int) value;
    }

    public long longValue() {
        return value;
    }

    @Override
    public int compareTo(Uint64 other) {
        return Long.compareUnsigned(value, other.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Uint64 && ((Uint64) o).value == value;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(value);
    }

    @Override
    public String toString() {
        return Long.toUnsignedString(value);
    }
}
