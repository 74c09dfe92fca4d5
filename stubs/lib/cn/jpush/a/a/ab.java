// Stand-in for a message class of the JPush SDK (its obfuscated name), just what aa.java uses: a sub-message of z. Its fields are not known here, so it
// holds none and its builder ac skips every field it reads.
package cn.jpush.a.a;

public final class ab {

    private static final ab DEFAULT = new ab();

    public static ab a() {
        return DEFAULT;
    }

    /** A new builder. */
    public static ac ad() {
        return new ac();
    }

    /** A new builder starting from the prototype. */
    public static ac a(ab prototype) {
        return new ac().a(prototype);
    }
}
