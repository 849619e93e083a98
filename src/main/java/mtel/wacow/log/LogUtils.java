/*
 * Logging entry points for tagged messages and exceptions; both methods return at once and never
 * use their arguments.
 */
package mtel.wacow.log;

// 此版本不輸出任何日誌
public final class LogUtils {

    public static void log(String tag, String message) {
    }

    public static void logException(String tag, String exception, Throwable throwable) {
    }

}
