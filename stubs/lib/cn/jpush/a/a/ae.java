// Stand-in for a message class of the JPush SDK (its obfuscated name), just what aa.java uses: the builder of ad; it reads past every field of the
// message, as ad holds none.
package cn.jpush.a.a;

import com.google.protobuf.jpush.d;
import com.google.protobuf.jpush.g;
import com.google.protobuf.jpush.i;

public final class ae extends i {

    public ae a(ad other) {
        return this;
    }

    public ad b() {
        return new ad();
    }

    @Override
    public ae a(d stream, g extensionRegistry) {
        int tag;
        do {
            tag = stream.a();
        } while (tag != 0 && stream.b(tag));
        return this;
    }

    @Override
    public ae b(d stream, g extensionRegistry) {
        return a(stream, extensionRegistry);
    }

    @Override
    public ae c() {
        return new ae();
    }

    @Override
    public ae d() {
        return new ae();
    }
}
