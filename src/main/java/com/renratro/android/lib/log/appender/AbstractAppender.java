package com.renratro.android.lib.log.appender;

import android.content.Context;

import com.renratro.android.lib.log.Appender;
import com.renratro.android.lib.log.Formatter;
import com.renratro.android.lib.log.format.SimpleFormatter;

/**
 * State shared by the appenders: the context, whether the appender is open, its name and the
 * formatter that makes its lines.
 */
public abstract class AbstractAppender implements Appender {
    public Context context;
    public boolean isOpen;
    public String name;
    public Formatter formatter = new SimpleFormatter();

    @Override
    public boolean isOpen() {
        return isOpen;
    }
}
