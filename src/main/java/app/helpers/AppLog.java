/*
 * Static logging entry points. logMessage passes a null throwable on to logException, and d passes
 * its own throwable on to it. logException, logWarning and logClass have empty bodies.
 */
package app.helpers;

public class AppLog {

    public static void logMessage(String msg, String error) {
        logException(msg, error, null);
    }

    public static void logWarning(String msg, String error) {
    }

    public static void logException(String msg, String error, Throwable e) {
    }

    public static void logClass(Class clazz, String msg) {
    }

    public static void d(String msg, String error, Throwable e) {
        logException(msg, error, e);
    }
}
