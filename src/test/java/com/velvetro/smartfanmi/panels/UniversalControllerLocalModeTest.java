package com.velvetro.smartfanmi.panels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A universal controller in a local-mode home: readings asked over UDP with no broker. A class of its own, so that no UDP listener
 * of an earlier test in the same JVM takes the device's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class UniversalControllerLocalModeTest {

    @Test
    public void readingsComeOverUdpInLocalMode() throws Exception {
        UniversalControllerJobTest.readings("1", "702", 19);
    }
}
