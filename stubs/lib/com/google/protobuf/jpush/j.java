// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the exception for protocol data that is not valid.
package com.google.protobuf.jpush;

import java.io.IOException;

public class j extends IOException {

    public j(String message) {
        super(message);
    }
}
