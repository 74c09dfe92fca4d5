/*
 * Sends a command as one text line over a PrintStream.
 */
package com.velvetro.smartfanmi.utils;

import java.io.IOException;
import java.io.PrintStream;

public class Esp8266Util {
    public static void sendCommand(PrintStream printStream, String cmd) throws IOException {
        printStream.println(cmd);
        // Flushing pushes the line out at once instead of leaving it in a buffer.
        printStream.flush();
    }

    public static void receiveInformation() {

    }
}
