/*
 * One shared object, created when the class loads, carries the offered app version's kind, APK
 * address and notes from the code that sets them to the code that reads them.
 */
package com.velvetro.smartfanmi.manager;

/**
 * The newer app version the server offered (updataAppversion): its kind, APK address and notes.
 */
public class AppVersion {
    private static final AppVersion INSTANCE = new AppVersion();

    /**
     * Kind has a setter only; it is 0 until set.
     */
    private int apkType;
    private String apkUrl;
    private String updateMessage;

    public static AppVersion getInstance() {
        return INSTANCE;
    }

    public void setApkType(int apkType) {
        this.apkType = apkType;
    }

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }
}
