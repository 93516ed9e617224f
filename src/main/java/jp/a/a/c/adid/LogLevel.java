package jp.a.a.c.adid;

/**
 * Log出力の際のログレベルの指定.<br>
 *
 */
public enum LogLevel {

    /** 詳細ログ (Log.v). */
    v,
    /** デバッグログ (Log.d). */
    d,
    /** 情報ログ (Log.i). */
    i,
    /** 警告ログ (Log.w). */
    w,
    /** エラーログ (Log.e). */
    e;
}
