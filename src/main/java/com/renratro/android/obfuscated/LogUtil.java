package com.renratro.android.obfuscated;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

/**
 * Static logging for classes without a logger of their own; messages go to the app log under
 * this class.
 */
public final class LogUtil {
    private static final Logger logger = LoggerFactory.getLogger(LogUtil.class);

    private LogUtil() {
    }

    public static void debug(String message) {
        logger.debug(message);
    }

    public static void warn(String message) {
        logger.warn(message);
    }

    public static void error(String message) {
        logger.error(message);
    }
}
