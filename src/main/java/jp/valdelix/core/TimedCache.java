/*
 * Keeps process-wide key/value pairs, each with an expiry time in whole seconds. They are held in
 * two static maps that the put methods always update together. Expired entries are dropped lazily,
 * when getCached reads them, or all at once by clearAll.
 */
package jp.valdelix.core;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * TimedCache
 * 
 * 
 */
public class TimedCache {

    private static Map values = new HashMap();
    private static Map expiries = new HashMap();
    
    /**
     * キャッシュを取得します。期限切れの場合は削除して null を返します。
     * @param key キャッシュのキー
     * @return キャッシュ
     */
    public static Object getCached(String key) {
        Long expiry = (Long)expiries.get(key);
        if (expiry == null) return null;
        
        // An entry is still valid in the second equal to its expiry. For example, stored at 1000
        // with the default lifetime it expires at 1600 and is removed on a read at 1601.
        if (expiry.longValue() < currentTimeSeconds()) {
            expiries.remove(key);
            values.remove(key);
            return null;
        }
        
        return values.get(key);
    }
    
    /**
     * すべてのキャッシュをクリアします。
     */
    public static void clearAll() {
        values.clear();
        expiries.clear();
    }
    
    /**
     * 値をキャッシュします。10分間

     * @param key キャッシュのキー
     * @param value キャッシュの値
     */
    public static void putCached(String key, Object value) {
        values.put(key, value);
        // The default lifetime is 10*60 = 600 seconds from now; putCachedWithTtl takes the
        // lifetime from the caller instead.
        expiries.put(key, new Long(currentTimeSeconds() + 10*60));
    }
    
    /**
     * 値をキャッシュします。
     * @param key キャッシュのキー
     * @param value キャッシュの値
     * @param ttlSeconds キャッシュを保持する秒数
     */
    public static void putCachedWithTtl(String key, Object value, int ttlSeconds) {
        values.put(key, value);
        expiries.put(key, new Long(currentTimeSeconds() + ttlSeconds));
    }
    
    private static long currentTimeSeconds() {
        return Calendar.getInstance().getTimeInMillis() / 1000;
    }

}
