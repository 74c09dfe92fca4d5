// Stand-in for a message class of the JPush SDK (its obfuscated name), just what aa.java uses: the builder of ab; it reads past every field of the
// message, as ab holds none.
package cn.jpush.a.a;

import com.google.protobuf.jpush.d;
import com.google.protobuf.jpush.g;
import com.google.protobuf.jpush.i;

public final class ac extends i {

    public ac a(ab other) {
        return this;
    }

    public ab b() {
        return new ab();
    }

    @Override
    public ac a(d stream, g extensionRegistry) {
        int tag;
        do {
            tag = stream.a();
        } while (tag != 0 && stream.b(tag));
        return this;
    }

    @Override
    public ac b(d stream, g extensionRegistry) {
        return a(stream, extensionRegistry);
    }

    @Override
    public ac c() {
        return new ac();
    }

    @Override
    public ac d() {
        return new ac();
    }
}
