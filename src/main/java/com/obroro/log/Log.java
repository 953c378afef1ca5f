package com.obroro.log;

/** A log: messages by level, dropped below the level set. */
public interface Log {

    /** Levels, with the android.util.Log priority each prints at. */
    enum Level {
        verbose(android.util.Log.VERBOSE),
        debug(android.util.Log.DEBUG),
        info(android.util.Log.INFO),
        warning(android.util.Log.WARN),
        error(android.util.Log.ERROR),
        off(android.util.Log.ASSERT);

        public final int value;

        Level(int value) {
            this.value = value;
        }
    }

    void v(String TAG, Object msg);

    void d(String TAG, Object msg);

    void i(String TAG, Object msg);

    void w(String TAG, Object msg);

    void e(String TAG, Object msg);

    void setLevel(Level level);
}
