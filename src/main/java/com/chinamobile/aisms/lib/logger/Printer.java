package com.chinamobile.aisms.lib.logger;

/**
 * This interface provides logging methods for your application along the whole life cycle of your app.
 * By implementing this interface, it's possible to write your own implementations
 */
public interface Printer {

    /**
     * It is used to provide a default initialisation for {@link Printer}
     *
     * @param tag is the default tag for the whole application
     * @return an instance of Settings so you can customize Printer
     */
    public Settings init(String tag);

    /**
     * This method is used to configure log settings, that will be used by Printer
     *
     * @return instance of settings to be able customize Printer instance on the fly
     */
    public Settings getSettings();

    Printer t(String tag, int methodCount);

    /**
     * Log a verbose message with optional format args.
     */
    void v(String message, Object... args);

    /**
     * @see {@link #d(String, Object...)}
     */
    void d(Object object);

    /**
     * Log a debug message with optional format args.
     */
    void d(String message, Object... args);

    /**
     * Log an error message with optional format args.
     */
    void e(String message, Object... args);

    /**
     * Log an error message with exception and optional format args.
     */
    void e(Throwable throwable, String message, Object... args);

    /**
     * Log an info message with optional format args.
     */
    void i(String message, Object... args);

    /**
     * Log a warn message with optional format args.
     */
    void w(String message, Object... args);

    /**
     * Log an assert message with optional format args.
     */
    void wtf(String message, Object... args);

    /**
     * Formats the given json content and print it
     */
    void json(String json);

    /**
     * Formats the given xml content and print it
     */
    void xml(String xml);

    /**
     * Paired with init and getSettings. This interface leaves to the implementation what a reset
     * restores.
     */
    void resetSettings();

    /**
     * Level-neutral entry point. The level comes as an int priority with an explicit tag and a
     * throwable, not as format args like the methods above.
     */
    void log(int priority, String tag, String message, Throwable throwable);

}
