// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the base of generated message builders.
package com.google.protobuf.jpush;

public abstract class i extends b {

    /** A copy of this builder. */
    public abstract i c();
}
