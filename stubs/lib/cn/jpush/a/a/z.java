// Stand-in for a message class of the JPush SDK (its obfuscated name), just what aa.java uses: the message that aa builds, with the optional sub-messages c (ad, presence bit 0x1) and
// d (ab, presence bit 0x2).
package cn.jpush.a.a;

public final class z {

    private static final z DEFAULT = new z();

    int b;
    ad c;
    ab d;

    private z() {
        c = ad.a();
        d = ab.a();
    }

    z(aa builder, byte unused) {
    }

    public static z a() {
        return DEFAULT;
    }

    public boolean b() {
        return (b & 0x1) == 0x1;
    }

    public ad d() {
        return c;
    }

    public boolean e() {
        return (b & 0x2) == 0x2;
    }

    public ab f() {
        return d;
    }

    /** Whether all required fields are set; the message has none. */
    public boolean g() {
        return true;
    }
}
