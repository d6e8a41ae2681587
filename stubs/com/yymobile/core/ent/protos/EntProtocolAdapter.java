// Stand-in for the host SDK's EntProtocolAdapter: base of an ent message, identified by its max/min type.
package com.yymobile.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

public class EntProtocolAdapter {
    private final Uint32 maxType;
    private final Uint32 minType;

    public EntProtocolAdapter(Uint32 maxType, Uint32 minType) {
        this.maxType = maxType;
        this.minType = minType;
    }

    public Uint32 getMaxType() {
        return maxType;
    }

    public Uint32 getMinType() {
        return minType;
    }

    /** Packs this message into bs; a message that is only received leaves it as is. */
    public void toString(ByteString bs) {
    }

    /** Unpacks this message from bs; a message that is only sent ignores it. */
    public void unString(ByteString bs) {
    }
}
