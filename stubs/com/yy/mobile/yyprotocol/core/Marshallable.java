// Stand-in for the host SDK's wire-format Marshallable: an item nested inside a message.
package com.yy.mobile.yyprotocol.core;

public interface Marshallable {
    void marshall(Pack pack);

    void unmarshall(Unpack unpack);
}
