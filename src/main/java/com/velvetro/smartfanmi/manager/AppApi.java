/*
 * String keys for user, home, MQTT-connection, login and update values. Whatever writes a value
 * and whatever reads it must use the same constant, or the two won't match.
 */
package com.velvetro.smartfanmi.manager;

/**
 * 系统主要常量类
 *
 */
public class AppApi {

    /**
     * 数据库名称.
     */
    public static final String DATABASE_FILENAME = "sqldata";

    public static final String USERNAME_KEY = "userName";//用户名
    public static final String USERID_KEY = "userId";//用户ID
    public static final String HOMEID_KEY = "homeId";//房子id
    public static final String MQTT_CONNECT_KEY = "uuId"; //mqtt连接uuid

    /**
     * "usehomeId" differs from HOMEID_KEY's "homeId", so the home in use has an entry apart from
     * the plain home id.
     */
    public static final String USER_HOME_KEY = "usehomeId";//使用中的房子id
    public static final String LOGIN_KEY = "firstLogin";//是否第一次登录
    public final static String APP_UPDATE_KEY = "appUpdate"; //APP更新
    public final static String HOME_UPDATE_JPUSH = "jpushhomeupdate"; //极光推送更新房子

    public static final String USER_LOGIN_TIME = "userLoginTime";//用户登录时间键
    public static final String USER_LOGIN_FLAG = "userLoginFlag";//用户登录键
}
