// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the base of message builders.
package com.google.protobuf.jpush;

public abstract class b implements l {

    public abstract b a(d stream, g extensionRegistry);

    /** A copy of this builder. */
    public abstract b d();
}
