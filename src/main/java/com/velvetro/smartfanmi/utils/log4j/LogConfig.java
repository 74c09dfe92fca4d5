package com.velvetro.smartfanmi.utils.log4j;

import de.mindpipe.android.logging.log4j.LogConfigurator;

/**
 * The log4j set-up LogUtils fills in (file, pattern, levels, size) and applies with configure().
 */
public class LogConfig extends LogConfigurator {
}
