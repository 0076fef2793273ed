/*
 * Builds one log line from a tag, a timestamp, a level, a message and a throwable, appending them
 * into one StringBuffer that every call on the same instance reuses. The caller argument is
 * ignored, and property setting does nothing.
 */
package com.renratro.android.lib.log.format;

import com.renratro.android.lib.log.Formatter;
import com.renratro.android.lib.log.Level;
import com.renratro.android.obfuscated.ThrowableUtil;

public final class SimpleFormatter
        implements Formatter {
    public StringBuffer buffer;
    public String separator;

    public SimpleFormatter() {
        buffer = new StringBuffer(256);
        separator = "-";
    }

    @Override
    public String format(String tag, String caller, long time, Level level, String message, Throwable exception) {
        // Clears the text left by the previous call, so the result holds only this entry.
        if (buffer.length() > 0) {
            buffer.delete(0, buffer.length());
        }
        if (tag != null) {
            buffer.append(tag);
            buffer.append(' ');
        }
        // The time is appended as its raw long value. For example, tag "net", time 1000, no level
        // and message "up" give "net 1000:-up" with the default separator.
        buffer.append(time);
        buffer.append(':');
        if (level != null) {
            buffer.append('[');
            buffer.append(level);
            buffer.append(']');
        }
        if (message != null) {
            buffer.append(separator);
            buffer.append(message);
        }
        if (exception != null) {
            buffer.append(separator);
            buffer.append(ThrowableUtil.getStackTraceString(exception));
        }
        return buffer.toString();
    }

    @Override
    public void setProperty(String name, String value) {
    }

    @Override
    public String[] getPropertyNames() {
        // Reports no configurable properties by returning null rather than an empty array, so
        // callers must check for null.
        return null;
    }
}
