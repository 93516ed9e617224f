/*
 * Holds process-wide Google advertising ID state in static fields. checkGooglePlay verifies Play
 * services and, on success, starts AdIdFetchThread, which fills adIdInfo and clears checking when
 * done. getAdId and isLimitAdTracking read that state and fall back to null or false until the
 * fetch has finished, or when Play services is unavailable. isChecking reports whether the
 * background fetch is still running.
 */
package jp.a.a.c.adid;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import jp.valdelix.core.ValdelixSdk;

/**
 * 広告IDの取得/検証を行うクラス.
 *
 */
public class AdvertisingIds {
    /** Google AdvertisingIdClient */
    static volatile AdvertisingIdClient.Info adIdInfo = null;
    /** Google Play Service が使用可能か */
    private static boolean googlePlayAvailable = false;
    /** 実行中 */
    static volatile boolean checking = false;

    /**
     * Google 広告IDを取得します.
     * @return 広告ID
     */
    public static String getAdId() {
        // Returns null before the fetch completes, after a failed fetch, or when the fetch was
        // never started.
        return adIdInfo == null
            ? null
            : adIdInfo.getId();
    }


    /**
     * GooglePlayService のチェックを行います.<br>
     * 管理情報としてステータス値を保持します
     * @param context Context
     *
     * @see ConnectionResult
     */
    public static void checkGooglePlay(Context context) {
        // On API level 8 or lower the check is skipped and everything reports unavailable.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            googlePlayAvailable = false;
            checking = false;
            return;
        }
        try {
            int status = com.google.android.gms.common.GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
            // 0: ConnectionResult.SUCCESS
            if (status == 0) {
                Logger.logDebug("***** check Google Play Service : OK");
                googlePlayAvailable = true;
                // checking is set before the thread starts, so isChecking cannot read false in the
                // gap before the fetch begins; the thread resets it afterwards.
                checking = true;
                // 非同期で取得開始
                (new AdIdFetchThread(context)).start();
            } else {
                Logger.logDebug("***** check Google Play Service : ERR Status=" + status + " ( see ConnectionResult )");
                googlePlayAvailable = false;
                checking = false;
            }
        } catch (Exception e) {
            // Any exception from the availability check is handled the same way as a non-success
            // status.
            Logger.logDebug("***** error to check Google Play Service : ");
            Logger.logException(e);
            googlePlayAvailable = false;
            checking = false;
        }
    }

    /**
     * #getAdId() が示す広告IDの広告トラッキングが制限されているか参照.
     *
     * @return 制限されている場合は true, それ以外の場合は false
     *
     * @see com.google.android.gms.ads.identifier.AdvertisingIdClient.Info#isLimitAdTrackingEnabled
     */
    public static boolean isLimitAdTracking() {
        boolean limitAdTrackingEnabled = false;
        // Availability is checked first, so an adIdInfo left from an earlier successful fetch is
        // ignored once a later check reports Play services unavailable.
        if (!isGooglePlayAvailable()) {
            Logger.logDebug("********* isGooglePlayServiceAvailable : false");
        } else if (adIdInfo == null) {
            Logger.logDebug("********* adIdInfo : null");
        } else {
            Logger.logDebug("********* adIdInfo.isLimitAdTrackingEnabled() :"
                    + adIdInfo.isLimitAdTrackingEnabled());
                limitAdTrackingEnabled = adIdInfo.isLimitAdTrackingEnabled();
        }
        return limitAdTrackingEnabled;
    }

    /**
     * Google Play Service が使用可能か参照. 事前に #checkGooglePlayService を実行すること.
     *
     * @return 使用可能な場合は true, 使用不可能な場合は false
     */
    public static boolean isGooglePlayAvailable() {
        return googlePlayAvailable;
    }

    /**
     *  checkGooglePlay() を実行します.
     */
    public static void checkGooglePlayService() {
        checkGooglePlay(ValdelixSdk.getContext());
    }

    /**
     * 実行中か.
     * @return 実行中の場合trueを返却
     */
    public static boolean isChecking() {
        return checking;
    }

}
