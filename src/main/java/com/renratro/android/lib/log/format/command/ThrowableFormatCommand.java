/*
 * Formats only the throwable of a log event: it returns ThrowableUtil's stack-trace string, or ""
 * when there is none, and ignores every other argument.
 */
package com.renratro.android.lib.log.format.command;

import com.renratro.android.lib.log.Level;
import com.renratro.android.obfuscated.ThrowableUtil;

public class ThrowableFormatCommand
        implements FormatCommandInterface {

    @Override
    public String execute(String tag, String caller, long time, Level level, Object message, Throwable exception) {
        if (exception == null) {
            return "";
        }
        return ThrowableUtil.getStackTraceString(exception);
    }
}
