package et.song.jni;

import java.io.UnsupportedEncodingException;

/**
 * Stands in for the IR SDK's fallback pinyin call (et.song.jni.ETPyinEx): lower-case pinyin of a
 * text, through ETPyin; the text itself if that fails.
 */
public class ETPyinEx {

    public static String Pyin(String input) {
        try {
            return ETPyin.Pyin(input, 1);
        } catch (UnsupportedEncodingException e) {
            return input;
        }
    }
}
