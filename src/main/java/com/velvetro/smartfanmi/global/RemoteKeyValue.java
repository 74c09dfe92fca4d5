/*
 * Fixed int key codes for four remote-control groups: FANS, STB, TV and IPTV. Each group is
 * preceded by a count equal to the number of codes listed under it, namely 22, 23, 25 and 23.
 * Within a group every code is odd, and sorted they fill one unbroken run of odd values: 0x8001 to
 * 0x802B, 0x4001 to 0x402D, 0x2001 to 0x2031 and 0x2101 to 0x212D. These runs never overlap, so a
 * code alone tells which group it belongs to. In the STB and TV groups, declaration order does not
 * follow numeric order.
 */
package com.velvetro.smartfanmi.global;

/**
 * Every member is a static final int initialised with a literal, so each is a compile-time
 * constant that may be used directly as a switch case label. No two codes repeat across the whole
 * class, so even one switch covering all four groups compiles without duplicate labels.
 */
public class RemoteKeyValue {
    /* FANS */
    public final static int FANS_KEY_COUNT = 22;
    /**
     * Fan codes rise by 2 in declaration order from 0x8001 to 0x802B, which gives 22 values and
     * matches FANS_KEY_COUNT. A fan key appended after AIR_RATE_HIGH would take 0x802D, and the
     * count no longer matches unless it is raised too.
     */
    public final static int KEY_FANS_POWER = 0x8001;
    public final static int KEY_FANS_WIND_SPEED = 0x8003;
    public final static int KEY_FANS_SHAKE_HEAD = 0x8005;
    public final static int KEY_FANS_MODE = 0x8007;
    public final static int KEY_FANS_TIMER = 0x8009;
    public final static int KEY_FANS_LIGHT = 0x800B;
    public final static int KEY_FANS_ANION = 0x800D;
    public final static int KEY_FANS_KEY1 = 0x800F;
    public final static int KEY_FANS_KEY2 = 0x8011;
    public final static int KEY_FANS_KEY3 = 0x8013;
    public final static int KEY_FANS_KEY4 = 0x8015;
    public final static int KEY_FANS_KEY5 = 0x8017;
    public final static int KEY_FANS_KEY6 = 0x8019;
    public final static int KEY_FANS_KEY7 = 0x801B;
    public final static int KEY_FANS_KEY8 = 0x801D;
    public final static int KEY_FANS_KEY9 = 0x801F;
    public final static int KEY_FANS_SLEEP = 0x8021;
    public final static int KEY_FANS_COOL = 0x8023;
    public final static int KEY_FANS_AIR_RATE = 0x8025;
    public final static int KEY_FANS_AIR_RATE_LOW = 0x8027;
    public final static int KEY_FANS_AIR_RATE_MIDDLE = 0x8029;
    public final static int KEY_FANS_AIR_RATE_HIGH = 0x802B;

    /* STB */
    public final static int STB_KEY_COUNT = 23;
    /**
     * STB codes sorted form the odd run 0x4001 to 0x402D, which gives 23 values and matches
     * STB_KEY_COUNT, but they are not declared in numeric order.
     */
    public static final int KEY_STB_AWAIT = 0x4001;
    public static final int KEY_STB_KEY1 = 0x4003;
    public static final int KEY_STB_KEY2 = 0x4005;
    public static final int KEY_STB_KEY3 = 0x4007;
    public static final int KEY_STB_KEY4 = 0x4009;
    public static final int KEY_STB_KEY5 = 0x400B;
    public static final int KEY_STB_KEY6 = 0x400D;
    public static final int KEY_STB_KEY7 = 0x400F;
    public static final int KEY_STB_KEY8 = 0x4011;
    public static final int KEY_STB_KEY9 = 0x4013;
    /**
     * Digit n for KEY1 to KEY9 follows 0x4003 + 2*(n-1), for example KEY9 = 0x4003 + 16 = 0x4013.
     * KEY0 breaks that pattern: it is 0x4017, while the next step, 0x4015, belongs to GUIDE.
     */
    public static final int KEY_STB_KEY0 = 0x4017;
    public static final int KEY_STB_BACK = 0x4019;
    public static final int KEY_STB_GUIDE = 0x4015;
    public static final int KEY_STB_UP = 0x401B;
    public static final int KEY_STB_LEFT = 0x401D;
    public static final int KEY_STB_OK = 0x401F;
    public static final int KEY_STB_RIGHT = 0x4021;
    public static final int KEY_STB_DOWN = 0x4023;
    public static final int KEY_STB_VOLUME_IN = 0x4025;
    public static final int KEY_STB_VOLUME_OUT = 0x4027;
    public static final int KEY_STB_CHANNEL_IN = 0x4029;
    public static final int KEY_STB_CHANNEL_OUT = 0x402B;
    public static final int KEY_STB_MENU = 0x402D;

    /* TV */
    public final static int TV_KEY_COUNT = 25;
    /**
     * TV codes are listed out of numeric order: POWER is 0x200B, while VOLUME_OUT, the lowest code
     * at 0x2001, comes four entries later. Sorted, the 25 values fill every odd code from 0x2001
     * to 0x2031, matching TV_KEY_COUNT.
     */
    public static final int KEY_TV_POWER = 0x200B;
    public static final int KEY_TV_CHANNEL_IN = 0x2003;
    public static final int KEY_TV_CHANNEL_OUT = 0x2007;
    public static final int KEY_TV_VOLUME_IN = 0x2009;
    public static final int KEY_TV_VOLUME_OUT = 0x2001;
    public static final int KEY_TV_MENU = 0x2005;
    public static final int KEY_TV_AV_TV = 0x2025;
    public static final int KEY_TV_OK = 0x2029;
    public static final int KEY_TV_BACK = 0x2027;
    public static final int KEY_TV_UP = 0x202B;
    public static final int KEY_TV_RIGHT = 0x202F;
    public static final int KEY_TV_DOWN = 0x2031;
    public static final int KEY_TV_LEFT = 0x202D;
    public static final int KEY_TV_MUTE = 0x200D;
    /**
     * KEY1 to KEY9 run 0x200F to 0x201F in steps of 2, but KEY0 is 0x2023 because SELECT sits at
     * 0x2021 between them.
     */
    public static final int KEY_TV_KEY1 = 0x200F;
    public static final int KEY_TV_KEY2 = 0x2011;
    public static final int KEY_TV_KEY3 = 0x2013;
    public static final int KEY_TV_KEY4 = 0x2015;
    public static final int KEY_TV_KEY5 = 0x2017;
    public static final int KEY_TV_KEY6 = 0x2019;
    public static final int KEY_TV_KEY7 = 0x201B;
    public static final int KEY_TV_KEY8 = 0x201D;
    public static final int KEY_TV_KEY9 = 0x201F;
    public static final int KEY_TV_SELECT = 0x2021;
    public static final int KEY_TV_KEY0 = 0x2023;

    /* IPTV */
    public final static int IPTV_KEY_COUNT = 23;
    /**
     * IPTV codes rise by 2 in declaration order from 0x2101 to 0x212D, giving 23 values that match
     * IPTV_KEY_COUNT. They lie above the TV run ending at 0x2031, so the two groups stay apart
     * even though both begin with 0x2.
     */
    public final static int KEY_IPTV_POWER = 0x2101;
    public final static int KEY_IPTV_MUTE = 0x2103;
    public final static int KEY_IPTV_VOLUME_IN = 0x2105;
    public final static int KEY_IPTV_VOLUME_OUT = 0x2107;
    public final static int KEY_IPTV_CHANNEL_IN = 0x2109;
    public final static int KEY_IPTV_CHANNEL_OUT = 0x210B;
    public final static int KEY_IPTV_UP = 0x210D;
    public final static int KEY_IPTV_LEFT = 0x210F;
    public final static int KEY_IPTV_OK = 0x2111;
    public final static int KEY_IPTV_RIGHT = 0x2113;
    public final static int KEY_IPTV_DOWN = 0x2115;
    public final static int KEY_IPTV_PLAY_PAUSE = 0x2117;
    /**
     * Here KEY0 directly follows KEY9: digit n for 1 to 9 is 0x2119 + 2*(n-1), for example KEY5 =
     * 0x2119 + 8 = 0x2121, and KEY0 takes the next step, 0x212B.
     */
    public final static int KEY_IPTV_KEY1 = 0x2119;
    public final static int KEY_IPTV_KEY2 = 0x211B;
    public final static int KEY_IPTV_KEY3 = 0x211D;
    public final static int KEY_IPTV_KEY4 = 0x211F;
    public final static int KEY_IPTV_KEY5 = 0x2121;
    public final static int KEY_IPTV_KEY6 = 0x2123;
    public final static int KEY_IPTV_KEY7 = 0x2125;
    public final static int KEY_IPTV_KEY8 = 0x2127;
    public final static int KEY_IPTV_KEY9 = 0x2129;
    public final static int KEY_IPTV_KEY0 = 0x212B;
    public final static int KEY_IPTV_BACK = 0x212D;



}
