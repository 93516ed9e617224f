/*
 * Routes SDK logging to android.util.Log only when isLoggable allows it; otherwise each method
 * does no logging and returns 0 or an empty string. logDebug prefixes a timestamp and tags the
 * line with the caller's simple class and method name, taken from the thread's stack. logException
 * prints a throwable's header and frames, one logDebug line at a time.
 */
package jp.a.a.c.adid;

import android.text.TextUtils;
import android.util.Log;

import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ServerEnvironment;

/**
 * SDK で使用されるログ出力を実現するクラス.<br>
 * リリース環境ではログ出力は行われません.<br>
 *
 */
public class Logger {
    /**
     * 標準出力にログを出力します.<br>
     *
     * @param tag ログのタグ
     * @param msg ログに出力する文字列
     * @return 出力されたログのバイト数。出力が行われなかった場合は0
     */
    public static int log(String tag, String msg) {
        // Always logs at debug level with no throwable.
        return log(LogLevel.d, tag, msg, null);
    }

    protected static int log(LogLevel level, String tag, String msg, Throwable tr) {
        // size stays 0 when logging is disabled; otherwise it is the byte count that Log returns.
        int size = 0;
        if (isLoggable()) {
            switch (level) {
                case v:
                    size = tr == null ? Log.v(tag, msg) : Log.v(tag, msg, tr);
                    break;
                case d:
                    size = tr == null ? Log.d(tag, msg) : Log.d(tag, msg, tr);
                    break;
                case i:
                    size = tr == null ? Log.i(tag, msg) : Log.i(tag, msg, tr);
                    break;
                case w:
                    size = tr == null ? Log.w(tag, msg) : Log.w(tag, msg, tr);
                    break;
                case e:
                    size = tr == null ? Log.e(tag, msg) : Log.e(tag, msg, tr);
                    break;
                default:
                    break;
            }
        }
        return size;
    }

    /**
     * 呼び出し元のメソッド名を取得します.<br>
     *
     * @return クラス名.メソッド名
     */
    public static String getCallerName() {
        // Depth 5 is counted from the top of Thread.getStackTrace, so the method it names depends
        // on how many wrapper calls lie between the logging caller and here. Adding or removing a
        // wrapper such as logDebug shifts the tag to a different frame.
        return getCallerName(5);
    }
/**
     * 呼び出し引数の情報を元に、呼び出し元のメソッド名を取得します.<br>
     * @param index 呼び出し元のStackTraceのインデックス（getCallerNameメソッド自身呼び出しのクラス情報の取得先インデックス）
     * @return クラス名.メソッド名
     */
    public static String getCallerName(int index) {
        if (!isLoggable()) {
            //ログ出力不可の場合は常に空文字を返す。
            return "";
        }
        final StackTraceElement[] els = Thread.currentThread().getStackTrace();
        StackTraceElement classInfo = null;
        // An index past the end falls back to the last, outermost frame rather than failing; an
        // empty stack gives an empty tag.
        if (els.length == 0) {
            classInfo = null;
        } else if (els.length <= index) {
            classInfo = els[els.length - 1];
        } else {
            classInfo = els[index];
        }
        // Strips the package: class 'jp.a.a.c.adid.AdIdCache' with method 'readAdIdFile' becomes
        // 'AdIdCache.readAdIdFile'.
        return classInfo == null
                ? ""
                : classInfo.getClassName().substring(classInfo.getClassName().lastIndexOf(".") + 1) + "."
                        + classInfo.getMethodName();
    }

    /**
     * AndroidLog出力のラッパーを行う。
     * 呼び出し元クラス情報を取得してタグとして利用。
     * @param message 出力メッセージ
     */
    public static void logDebug(String message) {
        // The timestamp is built even when logging is disabled; only the Log call itself is
        // skipped.
        String logMsg = "[" + AppUtils.getTimeString() + "] " + message;
        log(getCallerName(), logMsg);
    }

    /**
     * 例外ログの出力.
     * @param ex Throwable
     */
    public static void logException(Throwable ex) {
        printStackTrace(ex);
    }


    /**
     * ログ出力.<br>
     *
     * @param t ログ出力対象 Throwable
     */
    protected static void printStackTrace(Throwable t) {
        // A null throwable causes an exception only when logging is enabled, since it is
        // dereferenced only inside this branch.
        if (isLoggable()) {
            final StackTraceElement[] stackTrace = t.getStackTrace();

            StackTraceElement elem;
            String className;
            String methodName;
            String fileName;
            int lineNumber;

            logDebug(t.getClass().getName() + ": " + t.getMessage());
            for (int i = 0; i < stackTrace.length; i++) {
                elem = stackTrace[i];
                className = elem.getClassName();
                methodName = elem.getMethodName();
                fileName = elem.getFileName();
                lineNumber = elem.getLineNumber();

                // Each frame becomes a line such as '   at pkg.Cls.method(Cls.java:12)', or ends
                // with '(unknown source)' when no file name is recorded.
                StringBuilder stackLineText = new StringBuilder();
                stackLineText.append("   at ").append(className);
                if (!TextUtils.isEmpty(methodName)) {
                    stackLineText.append(".").append(methodName);
                }
                stackLineText.append("(");
                if (!TextUtils.isEmpty(fileName)) {
                    stackLineText.append(fileName).append(":").append(lineNumber);
                } else {
                    stackLineText.append("unknown source");
                }
                stackLineText.append(")");
                logDebug(stackLineText.toString());
            }
        }
    }

    /**
     * ログ出力可能かチェック.
     * @return 表示可能な場合true、不可の場合false
     */
    protected static boolean isLoggable() {
        // RELEASE disables logging unconditionally, even in debug mode. DEVELOP and SANDBOX always
        // enable it. Any other environment enables it only when ValdelixSdk reports debug mode.
        boolean isVisible = false;
        if (ValdelixSdk.getServerEnvironment() != ServerEnvironment.RELEASE) {
            if (ValdelixSdk.getServerEnvironment() == ServerEnvironment.DEVELOP) {
                isVisible = true;
            } else if (ValdelixSdk.getServerEnvironment() == ServerEnvironment.SANDBOX) {
                isVisible = true;
            } else if (ValdelixSdk.isDebugMode()) {
                isVisible = true;
            }
        }
        return isVisible;
    }
}
