/*
 * Exposes the app's custom message permission name as a compile-time string constant.
 */
package com.velvetro.smartfanmi;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.velvetro.smartfanmi.permission.JPUSH_MESSAGE";
    }
}
