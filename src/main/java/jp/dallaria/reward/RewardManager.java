/*
 * Runs the reward SDK flows on top of the shared base class and its preference store. initialize
 * chains postApplicationInstall, fetchAppliIdIndex and processPendingInstalls through callback
 * objects and stores an encrypted flag at the end, so repeat calls return the UDID at once.
 * refreshAppliList loads the app list through login and TimedCache, caches which listed apps are
 * installed, and reports them in batches of ten. Every request is built by createApiRequester, and
 * its reply is handled by a callback class.
 */
package jp.dallaria.reward;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdeLix;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.PreferenceStore;
import jp.valdelix.core.TimedCache;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.HttpRequester;

/**
 * Valdelix Reward SDK
 * SDKクライアント向けクラス
 */
public class RewardManager extends ValdeLix {

	public RewardManager() {
		super();
		bannerCache = new PreferenceStore();
		// sdkType must be set before the next line, which picks the preferences by it.
		sdkType = RewardConfig.sdkType;
		bannerCache.setPrefs(AppUtils.getPreferences(sdkType));
	}

	/**
	 * インストール済みアプリをチェック
	 */
	void filterInstalledApps(JSONArray apps) {
		// Used only when apps is null, so the cache then holds an empty list.
		List<String> appliIds = new ArrayList<String>();
		if (apps != null) {
			List<String> installedAppliIds = new ArrayList<String>();
			for (int i = 0; i < apps.length(); i++) {
				// A malformed entry is logged and skipped; the others are kept only when their
				// package is installed.
				try {
					JSONObject appliInfo = apps.getJSONObject(i).getJSONObject("appli_info");
					String appliId = appliInfo.getString("appli_id");
					String packageName = appliInfo.getString("default_package");
					if (AppUtils.isPackageInstalled(packageName)) {
						installedAppliIds.add(appliId);
					}
				} catch (JSONException e) {
					Logger.logException(e);
				}
			}
			// The TTL is 3 * 24 * 60 * 60 = 259200, the number of seconds in three days;
			// getCachedPackageList reads this same key.
			TimedCache.putCachedWithTtl("packageInstalled_R9", installedAppliIds, 3 * 24 * 60 * 60);
			
			// インストール報告もついでに投げておく
			if (installedAppliIds.size() > 0) {
				// The report runs in the background with ErrorLogCallback, so its outcome never
				// reaches the caller of refreshAppliList.
				reportInstalls(installedAppliIds, new ErrorLogCallback(this));
			}
		}
		else {
			TimedCache.putCachedWithTtl("packageInstalled_R9", appliIds, 3 * 24 * 60 * 60);
		}
	}

	/**
	 * インストール済みアプリを取得
	 */
	public static List getCachedPackageList() {
		// Returns an empty list rather than null when nothing is cached, so callers need no null
		// check.
		List installedList = (List)TimedCache.getCached("packageInstalled_R9");
		return (installedList != null) ? installedList : new ArrayList();
	}

	/**
	 * 初期化.
	 */
	private boolean isInitialized() {
		final String initialized = getInitFlag();
		// Only the decrypted value "1", written by InitCallback, counts as initialized; null or
		// any other value does not.
		return (initialized != null && initialized.equals("1"));
	}

	/**
	 * 初期化フラグ
	 */
	public String getInitFlag() {
		final String initialized;
		// When this check fails the flag is reported as null without reading the store.
		if (AppUtils.checkSdkAndInit(null, null)) {
			String flag = bannerCache.getStringPref(RewardConfig.initializedKey);
			initialized = (flag == null) ? null : Crypto.decryptAes("RewardInitializedFlg", flag);
		}
		else {
			initialized = null;
		}

		return initialized;
	}

	/**
	 * インストール報告
	 * XXX queue は破壊的に更新される
	 */
	protected void processPendingInstalls(final List queue, final Callback callback) {
		if (!AppUtils.isSdkSupported()) {
			if (callback != null)
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			return;
		}

		// An empty queue ends the loop; a chain started with an empty list succeeds here at once.
		if (queue.size() == 0) {
			callback.onSuccess(true);
			return;
		}

		// The head entry has the "appliId:udid" form built by AppliIndexResponse and is removed
		// before the request, so PackageReportResponse resumes with the rest.
		String pending = (String) queue.get(0);
		String[] parts = pending.split(":");
		queue.remove(0);

		String appliId = parts[0];
		String udid = parts[1];

		// 自分と同じUDIDは報告せずに次へ
		if (ValdelixSdk.getUdid().equals(udid)) {
			processPendingInstalls(queue, callback);
			return;
		}

		// Each post sends the app id, the UDID stored for it as old_udid, and the current UDID,
		// one request per queue entry.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appli_id", appliId));
		params.add(new BasicNameValuePair("old_udid", udid));
		params.add(new BasicNameValuePair("udid", ValdelixSdk.getUdid()));

		Logger.logDebug(params.toString());

		final HttpRequester api = createApiRequester();
		api.post(ApiEndpoint.REWARD_R1_APP_INSTALL.getFullUrl(), params, new PackageReportResponse(this, queue, callback));
	}

	//////////////////////////////////////////////////////////////////

	/**
	 * SDK初期化.
	 */
	public void initialize(final Callback callback) {
		// The callbacks are built inside out: InstallReportCallback runs after the install post
		// and fetches the index, whose queue processing then ends in InitCallback.
		final Callback finish = new InitCallback(this, callback);
		final Callback initCont = new InstallReportCallback(this, finish, callback);

		Logger.logDebug("########## reward initialize started. ##########");
		// All requests are skipped only when the stored flag is set and a UDID is available.
		if (isInitialized() && ValdelixSdk.getUdid() != null) {
			Logger.logDebug("########## reward already initialized. ##########");
			if (callback != null) {
				callback.onSuccess(ValdelixSdk.getUdid());
			}
		}
		else {
			postApplicationInstall(initCont);
		}
	}

	public void refreshAppliList() {
		loadAppliListCached(new PackageCheckCallback(this));
	}

	/**
	 * インストール済みアプリを報告 (1回に10件まで、残りは次のリクエストへ)
	 */
	protected void reportInstalls(final List appliList, final Callback callback) {
		if (AppUtils.isSdkSupported()) {
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			List<String> queue = new ArrayList<String>();
			// The first ten ids go into this request and the rest are queued for
			// ReportRegistCallback, which calls back here with them; for 12 ids, ids 0 to 9 go now
			// and the last 2 later.
			for(int i=0; i<appliList.size(); i++) {
				if(i < 10) {
					params.add(new BasicNameValuePair("appli_id_list[]", (String)appliList.get(i)));
				}
				else {
					queue.add((String)appliList.get(i));
				}
			}
			Logger.logDebug(params.toString());

			final HttpRequester api = createApiRequester();
			api.post(ApiEndpoint.REWARD_R8_APP_INSTALL_REPORT_REGIST.getFullUrl(), params, new ReportRegistCallback(this, queue, callback));
		}
		else if (callback != null) {
			callback.onError(new ValdeLixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
		}
	}

    /**
	 * アプリインストール報告
	 */
    protected void postApplicationInstall(final Callback callback) {
		if(!AppUtils.isSdkSupported()) {
			if(callback != null) {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			}
			return;
		}

		// A saved campaign flag, written by AppInstallResponse, means the install was already
		// posted, so the request is skipped and the chain continues.
		final String cacheCampaign = bannerCache.getStringPref(RewardConfig.campaignKey);
		final String campaignFlag = (cacheCampaign != null) ? Crypto.decryptAes("RewardCampaignFlg", cacheCampaign) : null;
		if (campaignFlag != null) {
			 Logger.logDebug("### post application already finished.");
			 callback.onSuccess(null);
		}
		else {
			final HttpRequester api = createApiRequester();
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("appli_id", ValdelixSdk.getAppKey()));
			params.add(new BasicNameValuePair("udid", ValdelixSdk.getUdid()));
			params.addAll(ValdelixSdk.getNormalAdList());
			api.post(ApiEndpoint.REWARD_R1_APP_INSTALL.getFullUrl(), params, new AppInstallResponse(this, callback));
		}
    }

    /**
     * AppliListの取得
     */
	protected void fetchAppliIdIndex(final Callback callback) {
		if (!AppUtils.isSdkSupported()) {
			if (callback != null) {
				callback.onError(new ValdeLixException(ErrorCode.VALDELIX_SDK_VERSION_NOT_SUPPORTED));
			}
			return;
		}

		final HttpRequester api = createApiRequester();

		List params = ValdelixSdk.getSecondaryAdList();

		api.get(ApiEndpoint.REWARD_R7_APP_APPLIID_INDEX.getFullUrl(), params, new AppliIndexResponse(this, callback));
	}

	/**
	 * キャッシュを確認してAppliListを取得
	 */
	public void loadAppliListCached(final Callback callback) {
		// The key joins the SDK type's display name with "_R9", so each SDK type keeps its own
		// cached list.
		final String cacheKey = sdkType.getDisplayName() + "_R9";
		login(new AppliListFetcher(this, cacheKey, callback));
	}
}
