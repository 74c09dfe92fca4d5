package com.velvetro.smartfanmi.utils;

import java.util.Random;
import java.util.UUID;

/**
 * Short random ids (client id, unique codes, command ids) and the made-up readings the experience
 * hall (home "-1") shows instead of device data.
 */
public class RadomNumberUtils {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final Random RANDOM = new Random();

    // 8 characters from a random UUID: each 4 hex digits taken mod 62 (8 digits each for 4 characters)
    public static String generateShortUuid() {
        return shortId(8);
    }

    // a 4-character id for one command frame
    public static String generateShortUuidCommandId() {
        return shortId(4);
    }

    private static String shortId(int length) {
        String hex = UUID.randomUUID().toString().replace("-", "");
        int step = hex.length() / length;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            long x = Long.parseLong(hex.substring(i * step, i * step + step), 16);
            sb.append(CHARS.charAt((int) (x % CHARS.length())));
        }
        return sb.toString();
    }

    // an id for a room that only exists on the phone
    public static String getRandomRoomId() {
        return String.valueOf(10000000 + RANDOM.nextInt(90000000));
    }

    // room temperature, 16 to 30 °C
    public static int getRandTemp() {
        return 16 + RANDOM.nextInt(15);
    }

    // 0 to max - 1
    public static int getRandTemp(int max) {
        return RANDOM.nextInt(max);
    }

    // base to 2 * base
    public static int getRandPower(int base) {
        return base + RANDOM.nextInt(base + 1);
    }

    // a heater's power in W
    public static int getVirPower() {
        return 800 + RANDOM.nextInt(1201);
    }

    // relative humidity, %
    public static int getHum() {
        return 30 + RANDOM.nextInt(41);
    }

    // µg/m³
    public static int getPM2_5() {
        return 10 + RANDOM.nextInt(71);
    }

    // µg/m³
    public static int getTVOC() {
        return 50 + RANDOM.nextInt(451);
    }

    // light level, %
    public static int getLamp() {
        return RANDOM.nextInt(101);
    }
}
