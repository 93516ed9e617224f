/*
 * Holds expiry dates and counts in memory, keyed by int code, and wraps an optional
 * SharedPreferences for string and boolean values. Expiries and counts live only in the sparse
 * arrays and are lost with the instance. Preference reads return null, and writes are silently
 * skipped, until setPrefs supplies a non-null SharedPreferences.
 */
package jp.valdelix.core;

import android.content.SharedPreferences;
import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.a.a.c.login.HttpMethod;

public class PreferenceStore {
    protected static int baseCode = 30519;
    protected static int maxCode = 65535;
    protected static int defaultCode = baseCode;

    protected String prefix = "";

    protected List<Integer> keys = new ArrayList<Integer>();
    protected HttpMethod httpMethod = HttpMethod.POST;

    protected SharedPreferences prefs = null;
    protected SparseArray<Date> expiryDates = new SparseArray<Date>();
    protected SparseIntArray counts = new SparseIntArray();

    /**
     * Returns null when no expiry was stored for the code.
     */
    public Date getExpiry(int code) {
        return expiryDates.get(code, null);
    }

    public void clearExpiry() {
        expiryDates.clear();
    }

    /**
     * Returns 0 for a code with no stored count, so a missing count and a zero count look the
     * same.
     */
    public Integer getCount(int code) {
        return counts.get(code, 0);
    }

    public void clearCounts() {
        counts.clear();
    }

    public void putCount(int code, int count) {
        counts.put(code, count);
    }

    public void putExpiry(int code, Date date) {
        expiryDates.put(code, date);
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    public void setPrefs(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * Returns null both when prefs is unset and when the key is absent.
     */
    public String getStringPref(String key) {
        String ret = null;

        if (prefs != null) {
            ret = prefs.getString(key, null);
        }

        return ret;
    }

    /**
     * commit writes synchronously, so the value is stored before this returns; putBooleanPref and
     * removePref behave the same way.
     */
    public void putStringPref(String key, String value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public void putBooleanPref(String key, Boolean value) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public void removePref(String key) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
