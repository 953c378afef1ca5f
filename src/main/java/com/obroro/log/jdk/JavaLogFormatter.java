package com.obroro.log.jdk;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/** One line a record in the log file: time, level, tag (source class) and message. */
class JavaLogFormatter extends Formatter {
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    @Override
    public synchronized String format(LogRecord record) {
        StringBuilder line = new StringBuilder();
        line.append(format.format(new Date(record.getMillis()))).append(' ')
                .append(record.getLevel().getName()).append(' ')
                .append(record.getSourceClassName()).append(": ")
                .append(formatMessage(record)).append('\n');
        if (record.getThrown() != null) {
            line.append(android.util.Log.getStackTraceString(record.getThrown()));
        }
        return line.toString();
    }
}
