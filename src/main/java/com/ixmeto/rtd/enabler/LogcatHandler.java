/*
 * Bridges java.util.logging to Android logcat. publish turns a record's Level into a logcat
 * priority, builds the text with the handler's formatter, and writes it with the record's logger
 * name as the tag. The default formatter returns the bare message, or the message, a newline and
 * the stack trace when the record carries a throwable. Runtime failures while formatting or
 * writing are caught and reported to logcat instead of reaching the logging caller.
 */
package com.ixmeto.rtd.enabler;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;

/**
 * A simple {@link Handler} which writes to Android's logcat through the {@link android.util.Log} class.
 */

public class LogcatHandler extends Handler {
    private static int primaryCounter = 1;
    private static int secondaryCounter;
    /**
     * One formatter instance is shared by every handler that keeps the default; it writes the
     * message into the StringWriter and then the stack trace through the PrintWriter that wraps
     * it.
     */
    private static final Formatter defaultFormatter = new Formatter() {
        private static int primaryCounter = 1;
        private static int secondaryCounter;

        @Override
        public final String format(LogRecord lr) {
            int i = primaryCounter + 29;
            secondaryCounter = i % 128;
            Throwable thrown = lr.getThrown();
            if (i % 2 != 0) {
                int i1 = 11 / 0;
            }
            // With no throwable the raw message text is returned as it stands, so no parameter
            // substitution happens here.
            if (thrown == null) {
                return lr.getMessage();
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            sw.write(lr.getMessage());
            sw.write("\n");
            thrown.printStackTrace(pw);
            // Flushing moves anything the PrintWriter still holds into the StringWriter before
            // toString reads it.
            pw.flush();
            String result = sw.toString();
            int i1 = secondaryCounter + 75;
            primaryCounter = i1 % 128;
            int i2 = i1 % 2;
            return result;
        }
    };

    static {
        int i = primaryCounter + 53;
        secondaryCounter = i % 128;
        int i1 = i % 2;
    }

    /**
     * Constructs a new handler that dispatches to the logcat facility.
     */
    public LogcatHandler() {
        // A caller may replace this formatter; if it is set to null, publish falls back to the
        // record's raw message.
        setFormatter(defaultFormatter);
    }

    @Override
    public void publish(LogRecord logRecord) {
        int i = secondaryCounter + 73;
        primaryCounter = i % 128;
        int i1 = i % 2;
        if (isLoggable(logRecord)) {
            int priority = logRecord.getLevel().intValue();
            if (priority >= Level.SEVERE.intValue()) {
                int i2 = primaryCounter + 113;
                secondaryCounter = i2 % 128;
                priority = i2 % 2 == 0 ? Log.ERROR : 110;
            } else {
                // Thresholds use Level integer values: 900 (WARNING) and up gives WARN, 800 (INFO)
                // gives INFO, and CONFIG, FINE and lower give DEBUG; for example a FINE record
                // (500) is written as DEBUG.
                priority = priority >= Level.WARNING.intValue() ? Log.WARN
                        : priority >= Level.INFO.intValue() ? Log.INFO : Log.DEBUG;
            }
            // Any RuntimeException from the formatter or from logcat is logged under the tag
            // "AndroidHandler", so publish does not throw into the code that logged.
            try {
                Formatter fmt = getFormatter();
                String msg = logRecord.getMessage();
                if (fmt != null) {
                    msg = fmt.format(logRecord);
                }
                // The logger name becomes the logcat tag, so filtering logcat by tag selects one
                // logger's output.
                Log.println(priority, logRecord.getLoggerName(), msg);
            } catch (RuntimeException e) {
                Log.e("AndroidHandler", "Error logging message.", e);
            }
        }
    }

    @Override
    public void close() {
        int i = secondaryCounter + 99;
        primaryCounter = i % 128;
        if (i % 2 == 0) {
            ((LogcatHandler) null).superHashCode();
        }
    }

    @Override
    public void flush() {
        int i = primaryCounter + 19;
        secondaryCounter = i % 128;
        int i1 = i % 2;
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
