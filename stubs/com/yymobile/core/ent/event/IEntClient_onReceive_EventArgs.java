// Stand-in for the host SDK's event carrying an ent message received from the server.
package com.yymobile.core.ent.event;

import com.yymobile.core.ent.protos.EntProtocolAdapter;

public class IEntClient_onReceive_EventArgs {
    private final EntProtocolAdapter protocol;

    public IEntClient_onReceive_EventArgs(EntProtocolAdapter protocol) {
        this.protocol = protocol;
    }

    public EntProtocolAdapter getProtocol() {
        return protocol;
    }
}
