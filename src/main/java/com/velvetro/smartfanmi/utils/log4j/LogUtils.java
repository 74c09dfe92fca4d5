/*
 * Builds the log4j setup that Log uses on its first call. configLog puts the file path, levels,
 * pattern, size limit and immediate flush on a LogConfig, then calls configure on it. The file
 * path is computed once, when the class is loaded, from the external storage directory.
 */
package com.velvetro.smartfanmi.utils.log4j;

import android.os.Environment;

import java.io.File;
import java.util.Locale;

import org.apache.log4j.Level;

public class LogUtils {

    private static final String APP_NAME = "smartfanmi"; // app名称
    private static final String DEFAULT_LOG_DIR = "//" + APP_NAME + "//" + "Log" + "//"; // 日志文件目录
    private static final String DEFAULT_LOG_FILE_NAME = APP_NAME + ".log"; // 日志文件名称
    private static final String LOG_FILE_PATTERN = "[%-d{yyyy-MM-dd HH:mm:ss}][Class: %c.%M(%F:%L)] %n[Level: %-5p] - Msg: %m%n"; // 输出日志格式
    /**
     * Evaluated during class initialization, so the storage state is read only once; later
     * mounting or unmounting does not change the path.
     */
    private static final String LOG_FILE_PATH = setFilePath(); // 文件路径

    private static final Level LOG_LEVEL_PRODUCE = Level.ALL; // 产品level：ALL
    private static final Level LOG_LEVEL_RELEASE = Level.INFO; // Level.INFO

    // 配置日志
    public static void configLog() {

        LogConfig logConfig = new LogConfig();

        // 设置log level
        setLogToProduce(logConfig);

        logConfig.setFileName(LOG_FILE_PATH); // 设置日志文件路径
        logConfig.setLevel("org.apache", Level.TRACE); // level of apache package
        logConfig.setFilePattern(LOG_FILE_PATTERN); // 格式
        // 5 * 1024 * 1024 = 5,242,880 bytes.
        logConfig.setMaxFileSize(1024 * 1024 * 5); // 大小,5M

        // 即时输出
        logConfig.setImmediateFlush(true);
        logConfig.configure();
    }

    private static void setLogToProduce(LogConfig logconfig) {
        // Level.ALL lets messages of every level through the root logger.
        logconfig.setRootLevel(LOG_LEVEL_PRODUCE); // level of root
    }

    private static void setLogToRelease(LogConfig logConfig) {
        logConfig.setRootLevel(LOG_LEVEL_RELEASE);
    }

    private static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String setFilePath(){
        // Both branches give the same file under the external storage directory and differ only in
        // separators. A mounted card gives dir + "//smartfanmi//Log//smartfanmi.log". Otherwise
        // the path is dir + "/smartfanmi/Log/smartfanmi.log", built with File.separator; the
        // lower-cased name is the same as APP_NAME.
        String filePath = isSdcardMounted() ? Environment.getExternalStorageDirectory() + DEFAULT_LOG_DIR + DEFAULT_LOG_FILE_NAME
                : Environment.getExternalStorageDirectory() + File.separator + APP_NAME + File.separator + "Log" + File.separator + APP_NAME.toLowerCase(Locale.CHINA) + ".log";

        return filePath;
    }
}
