/*
 * Each level method formats its message and hands it, with the logger's name, to the single
 * LoggerFactory instance, which decides by level whether the entry reaches any appender. The
 * logger holds only its name, so two loggers made for the same name behave alike.
 */
package com.renratro.android.lib.log;

/**
 * A named logger. A message with arguments is formatted with String.format.
 */
public final class Logger {
    private final String name;

    Logger(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void debug(String message, Object... args) {
        write(Level.DEBUG, format(message, args), null);
    }

    public void debug(String message, Throwable t, Object... args) {
        write(Level.DEBUG, format(message, args), t);
    }

    public void info(String message, Object... args) {
        write(Level.INFO, format(message, args), null);
    }

    public void info(String message, Throwable t, Object... args) {
        write(Level.INFO, format(message, args), t);
    }

    public void warn(String message, Object... args) {
        write(Level.WARN, format(message, args), null);
    }

    public void warn(String message, Throwable t, Object... args) {
        write(Level.WARN, format(message, args), t);
    }

    public void error(String message, Object... args) {
        write(Level.ERROR, format(message, args), null);
    }

    public void error(String message, Throwable t, Object... args) {
        write(Level.ERROR, format(message, args), t);
    }

    /**
     * Without arguments the message is passed on as is, so a message holding a stray percent sign,
     * such as "100%", is logged unchanged rather than parsed by String.format.
     */
    private static String format(String message, Object[] args) {
        return args == null || args.length == 0 ? message : String.format(message, args);
    }

    private void write(Level level, String message, Throwable t) {
        LoggerFactory.getInstance().write(name, level, message, t);
    }
}
