/*
 * Compares a version packed as a char array of digits against a current main, vice and patch
 * triple, and returns true only when the packed version is strictly newer.
 */
package com.velvetro.smartfanmi.afire.util;

public class AppMath {
    /**
     * 版本号比较
     * @param mainVersion 当前主版本号
     * @param viceVersion 当前副版本号
     * @param patchVersion 当前补丁版本号
     * @param chars 待比较的版本号字符
     * @return chars 表示的版本高于当前版本时返回 true
     */
    public static boolean vsVersion(int mainVersion, int viceVersion, int patchVersion, char[] chars) {
        boolean flag = false;
        int MAIN_VERSION = 0;
        int VICE_VERSION = 0;
        int PATCH_VERSION = 0;

        // Length picks the digit layout: 3 chars give one digit each, 4 give a two-digit patch,
        // and 5 give a two-digit vice and patch, so "10203" becomes 1, 2, 3; any other length
        // leaves 0.0.0, and a non-digit char makes parseInt throw NumberFormatException.
        if (chars.length == 3) {
            MAIN_VERSION = Integer.parseInt(chars[0] + "");
            VICE_VERSION = Integer.parseInt(chars[1] + "");
            PATCH_VERSION = Integer.parseInt(chars[2] + "");
        } else if (chars.length == 4) {
            MAIN_VERSION = Integer.parseInt(chars[0] + "");
            VICE_VERSION = Integer.parseInt(chars[1] + "");
            PATCH_VERSION = Integer.parseInt(chars[2] + "" + chars[3]);
        } else if (chars.length == 5) {
            MAIN_VERSION = Integer.parseInt(chars[0] + "");
            VICE_VERSION = Integer.parseInt(chars[1] + "" + chars[2]);
            PATCH_VERSION = Integer.parseInt(chars[3] + "" + chars[4]);
        }
        // Main, then vice, then patch are compared in order, so an equal version returns false.
        if (MAIN_VERSION > mainVersion ||
                (MAIN_VERSION == mainVersion && VICE_VERSION > viceVersion) ||
                (MAIN_VERSION == mainVersion && VICE_VERSION == viceVersion && PATCH_VERSION > patchVersion))
            flag = true;
        return flag;
    }
}
