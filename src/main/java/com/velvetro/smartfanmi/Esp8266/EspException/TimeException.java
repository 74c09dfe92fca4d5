/*
 * Checked exception holding a wrapped exception in a package-visible field rather than as its
 * cause.
 */
package com.velvetro.smartfanmi.Esp8266.EspException;

public class TimeException extends Exception {
    Exception e;

    public TimeException(Exception e) {
        this.e = e;
    }

    private void printExction() {
        System.out.print(e.toString());
    }
}
