/*
 * Holds SDK-wide settings in static fields: context, app key, server environment, timeouts,
 * advertising ID, per-network feature flags and the user ID. initialize sets the application
 * context, key and environment, clears the advertising ID and builds the two parameter lists from
 * RequestUtils. The user ID is kept encrypted in the SDK_VALDELIX preferences and reloaded lazily
 * by getUserId, and moving to a different user clears every feature flag. ApiEndpoint.getFullUrl
 * reads the server environment from here to build request URLs.
 */
package jp.valdelix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.a.a.c.login.RequestUtils;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;

/**
 * 各SDKが共通で参照する設定値やフラグを定義するクラスです。
 */
public class ValdelixSdk {

	private static final String sdkName = NetworkConstants.networkName;
	
	private static boolean debugMode = false;
	private static Context context = null;
	private static String countryCode = null;
	private static String advertisingId = ""; 
	private static String appKey = "";
	/**
	 * This stays the environment until setServerEnvironment or initialize replaces it.
	 */
	private static ServerEnvironment serverEnvironment = ServerEnvironment.SANDBOX;
	private static int connectTimeout = 6000;
	private static int readTimeout = 6000;
	private static String udid = null;
	private static String userId = null;
	private static Map featureFlags = new HashMap();
	private static boolean testMode = false;
	private static boolean initialized = false;
	
	private static List normalAdList = null;
	private static List secondaryAdList = null;
	
	/**
	 * The preference key under which setUserId writes, and getUserId reads, the encrypted user ID;
	 * it is computed once when the class loads.
	 */
	private static String userIdKey = Crypto.encryptAes("USERID_KEY_PLACEHOLDER", "userid");

	
	/**
	 * SDKのバージョンを取得します.
	 * @return SDKのバージョン
	 */
	public static String getSdkVersion() {
		return "2.1.3";
	}
	
	/**
	 * Contextをセットします。
	 * @param ctx Context
	 */
	public static void setContext(Context ctx) {
	    context = ctx;
	}
	
	/**
	 * SDKを初期化します。
	 * @param ctx Context
	 * @param aAppKey アプリケーションキー
	 * @param aServerEnv 接続先の環境
	 */
	public static void initialize(Context ctx, String aAppKey, ServerEnvironment aServerEnv) {
		// Keeps the application context rather than the caller's, so the static field does not
		// hold on to an Activity.
		setContext(ctx.getApplicationContext());
		setAppKey(aAppKey);
		setServerEnvironment(aServerEnv);
		// Clears any advertising ID left from earlier; callers set it again with setAdvertisingId.
		setAdvertisingId(null);
		
		// false and true select the lists returned by getNormalAdList and getSecondaryAdList; both
		// stay null until initialize runs.
		normalAdList = RequestUtils.buildUserAgentParams(false);
		secondaryAdList = RequestUtils.buildUserAgentParams(true);
	}
	
	/**
	 * 現在の広告IDを設定する
	 * @param aAdvertisingId 広告Id
	 */
	public static void setAdvertisingId(String aAdvertisingId) {
		advertisingId = aAdvertisingId;
	}
	
	/**
	 * サーバー環境を設定する
	 * @param serverEnv 接続先サーバーの環境。デフォルトはSANDBOX。
	 */
	public static void setServerEnvironment(ServerEnvironment serverEnv) {
		serverEnvironment = serverEnv;
	}
	
	/**
	 * 指定したSDKのフラグを設定します。
	 * @param network SDKのネットワーク種別 
	 * @param flag 設定するフラグ
	 */
	public static void setFeatureEnabled(SdkNetwork network, boolean flag) {
		featureFlags.put(network, flag);
	}

	/**
	 * テストモードを設定する
	 * @param atest テストモード
	 */
	public static void setTestMode(boolean atest) {
		testMode = atest;
	}
	
	/**
	 * 初期化が完了したかどうかを設定する
	 * @param aInitialized 初期化が完了したかどうか
	 */
	public static void setInitialized(boolean aInitialized) {
		initialized = aInitialized;
	}

	/**
	 * 初期化が完了したかどうかを返す
	 * @return 初期化が完了したかどうか
	 */
	public static boolean isInitialized() {
		return initialized;
	}

	/**
	 * SDKのフラグが有効かどうかを返します。
	 * @param network 確認したいSDKのネットワーク種別
	 * @return 指定したSDKのフラグが有効かどうか
	 */
	public static boolean isFeatureEnabled(SdkNetwork network) {
		Boolean ret = (Boolean)featureFlags.get(network);
		return ret == null ? false : ret.booleanValue();
	}

	/**
	 * SDKの名称を返します。
	 * @return SDKの名称
	 */
	public static String getSdkName() {
		return sdkName;
	}
	
	/**
	 * 現在のアプリケーションのアプリケーションキーを設定します。
	 * @param key アプリケーションキー
	 */
	public static void setAppKey(String key) {
		appKey = key;
	}

	/**
	 * アプリのバージョンコードを返します。
	 * @return バージョンコード
	 */
	public static String getAppVersionCode() {
		return AppUtils.getAppVersionCode();
	}
	
	/**
	 * UDIDを指定します。
	 * @param aUdid UDID
	 */
	public static void setUdid(String aUdid) {
		udid = aUdid;
	}

	
	/**
	 * デバッグモードを返します。
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}
	
	
	/**
	 * SDK共通で利用するユーザーIDを設定します。
	 * @param uid ユーザーID
	 */
	public static synchronized void setUserId(String uid) {
		// An empty string is treated as null, so "" and null mean the same user.
		if (TextUtils.isEmpty(uid)) uid = null;
		// getUserId may first load the stored ID. Flags are cleared when no ID is known or the new
		// ID differs, for example switching from "a" to "b" or setting null after "a"; setting "a"
		// again keeps them.
		if (getUserId() == null || !getUserId().equals(uid)) clearFeatureFlags();
		
		userId = uid;
		// 暗号化して端末に保存する
		SharedPreferences prefs = AppUtils.getPreferences(SdkNetwork.SDK_VALDELIX);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putString(userIdKey, Crypto.encryptAes("USERID_KEY_PLACEHOLDER", userId));
		prefsEditor.commit();		
	}
	
	/**
	 * SDKで利用するコンテキストを返します。
	 * @return コンテキスト
	 */
	public static Context getContext() {
		return context;
	}

	/**
	 * 国コードを返します。
	 * @return 国コード
	 */
	public static String getCountryCode() {
		return countryCode;
	}

	
	/**
	 * 広告IDを返します
	 * @return String
	 */
	public static String getAdvertisingId() {
		return advertisingId;
	}

	/**
	 * アプリケーションキーを返します。
	 * @return アプリケーションキー
	 */
	public static String getAppKey() {
		return appKey;
	}
	
	/**
	 * SDKが接続するサーバーの環境を返します。
	 * @return サーバーの環境
	 */
	public static ServerEnvironment getServerEnvironment() {
		return serverEnvironment;
	}

	/**
	 * Webサーバーと接続する際の接続タイムアウト値（ミリ秒）を返します。
	 * @return 接続タイムアウト（ミリ秒）
	 */
	public static int getConnectTimeout() {
		return connectTimeout;
	}

	/**
	 * Webサーバーから接続する際の読込タイムアウト値（ミリ秒）を返します。
	 * @return 読込タイムアウト（ミリ秒）
	 */
	public static int getReadTimeout() {
		return readTimeout;
	}

	/**
	 * UDIDを返します。
	 * @return udid
	 */
	public static String getUdid() {
		return udid;
	}
	
	/**
	 * SDK共通で利用するユーザーIDを取得します。
	 * @return ユーザーID
	 */
	public static synchronized String getUserId() {
		// Preferences are consulted only while no ID is held in memory; without a context the
		// method returns null and does not touch them.
		if (userId == null) {
			Context ctx = getContext();
			if (ctx == null) return userId;
			
			SharedPreferences prefs = AppUtils.getPreferences(SdkNetwork.SDK_VALDELIX);
			String encryptedId = prefs.getString(userIdKey, null);
			// 保存済みのユーザーIDに切り替わる場合のみフラグをクリアする
			if (encryptedId != null) {
				clearFeatureFlags();
				userId = Crypto.decryptAes("USERID_KEY_PLACEHOLDER", encryptedId);
			}
		}
		
		return userId;
	}

	
	/**
	 * 通常広告パラメータを返します。
	 * @return 追加パラメータ
	 */
	public static List getNormalAdList() {
		return normalAdList;
	}

	/**
	 * 二次広告パラメータを返します。
	 * @return 追加パラメータ
	 */
	public static List getSecondaryAdList() {
		return secondaryAdList;
	}
	
	/**
	 * すべてのフラグをクリアします。
	 */
	public static void clearFeatureFlags() {
		featureFlags.clear();
	}
	
	/**
	 * テストモードを返す
	 * @return テストモード
	 */
	public static boolean isTestMode() {
		return testMode;
	}

}
