// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: a message builder that merges fields read from a stream.
package com.google.protobuf.jpush;

public interface l {

    l b(d stream, g extensionRegistry);
}
