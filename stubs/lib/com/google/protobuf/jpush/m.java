// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the exception for a message that lacks required fields.
package com.google.protobuf.jpush;

public class m extends RuntimeException {

    public m() {
        super("Message was missing required fields.");
    }
}
