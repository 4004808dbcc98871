package com.raldevan.quavolia.photoview.log;

/**
 * A simple Logging interface that mimics the native {@link android.util.Log} class.
 */
public interface Logger {

    /**
     * Send a verbose log message.
     *
     * @param tag The log tag.
     * @param msg The log message.
     */
    public int v(String tag, String msg);

    /**
     * Send a verbose log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int v(String tag, String msg, Throwable tr);

    /**
     * Send a debug log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public int d(String tag, String msg);

    /**
     * Send a debug log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int d(String tag, String msg, Throwable tr);

    /**
     * Send an info log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public int i(String tag, String msg);

    /**
     * Send an info log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int i(String tag, String msg, Throwable tr);

    /**
     * Send a warn log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public int w(String tag, String msg);

    /**
     * Send a warn log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int w(String tag, String msg, Throwable tr);

    /**
     * Send an error log message.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public int e(String tag, String msg);

    /**
     * Send an error log message and log the exception.
     *
     * @param tag Used to identify the source of a log message. It usually identifies the class or
     *            activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public int e(String tag, String msg, Throwable tr);
}
