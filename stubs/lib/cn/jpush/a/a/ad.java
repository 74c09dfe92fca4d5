// Stand-in for a message class of the JPush SDK (its obfuscated name), just what aa.java uses: a sub-message of z. Its fields are not known here, so it
// holds none and its builder ae skips every field it reads.
package cn.jpush.a.a;

public final class ad {

    private static final ad DEFAULT = new ad();

    public static ad a() {
        return DEFAULT;
    }

    /** A new builder. */
    public static ae p() {
        return new ae();
    }

    /** A new builder starting from the prototype. */
    public static ae a(ad prototype) {
        return new ae().a(prototype);
    }
}
