// Stand-in for the protobuf-lite runtime bundled in the JPush SDK (names as that SDK has them),
// just what cn.jpush.a.a.aa uses: the registry of extensions; the messages here have none.
package com.google.protobuf.jpush;

public final class g {
}
