/*
 * Starts and checks the login session for one SDK mode. startSession chains callbacks:
 * SessionStartCallback wraps the caller's callback, and SessionCheckCallback holds both, so a
 * negative check leads to startNewSession. startSession and startNewSession pass their task to
 * ReadinessWaiter with the same static loginLock, shared by all instances. checkLoginStatus
 * validates SDK state before a GET to the mode's login-check endpoint. buildLoginParams signs its
 * parameters in reward mode.
 */
package jp.a.a.c.login;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.SdkNetwork;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.ReadinessWaiter;
import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Crypto;
import jp.a.a.c.adid.Logger;

import org.apache.http.message.BasicNameValuePair;

/**
 * アプリリンクセッション を管理するクラスです。
 */
public class SessionManager {

	private static LoginPlaceholder loginLock = new LoginPlaceholder();

	/**
	 * A static flag shared by all instances and accessed through the package-level methods below.
	 */
	private static boolean isSessionStarted = false;
	SdkNetwork mode;

	/**
	 * コンストラクタ。SDKモードを渡します。
	 *
	 * @param mode SDKモード
	 */
	public SessionManager(SdkNetwork mode) {
		super();
		this.mode = mode;
	}

	/**
	 * セッション開始に渡すためのログインパラメーターを構築します。
	 *
	 * @param mode SDKモードを渡します
	 * @param advertisingId 端末の advertisingId を渡します
	 * @param userId ユーザーID
	 * @param rturl 遷移URL
	 * @return List<BasicNameValuePair> のインスタンス
	 */
	public static List buildLoginParams(SdkNetwork mode, String advertisingId, String userId, String rturl) {
		List loginParams = new ArrayList();

		BasicNameValuePair advertisingIdValuePair = new BasicNameValuePair("udid", advertisingId);
		loginParams.add(advertisingIdValuePair);

		if (userId != null) {
			BasicNameValuePair userIdValuePair = new BasicNameValuePair("user_id", userId);
			loginParams.add(userIdValuePair);
		}
		if (rturl != null) {
			BasicNameValuePair rturlValuePair = new BasicNameValuePair("rturl", rturl);
			loginParams.add(rturlValuePair);
		}
		// リワードの場合は Signature が必要になる
		if (mode == SdkNetwork.SDK_REWARD) {
			// Signature を計算する
			List keyValuePairs = new ArrayList(ValdelixSdk.getNormalAdList());
			String secureKey = Crypto.decryptAes("lsk00519",
					"5BBAA0EFA200A66C8FED4EB25DDECA028149A62EBCAB0D46A25B663D8FC44247D039029E3C0D9835FF62DBA700D37F100A38F91A8BE3F94D99C8CA86BBC6F6D1EC8645A1F70BE210BEE3A8AA677BCF697D4258A7C3BE85DD91D666539DAC26F8444F661F709E9AFAD42899206AFF3E862C50DE2AA799B3C584DD870EB4F692FA5D4D32D903BC89560689DD5F58E18620");
			// The signed list is the normal ad list plus udid and user_id, and a null userId is
			// still included and appended as the text null.
			BasicNameValuePair udidPair = new BasicNameValuePair("udid", advertisingId);
			BasicNameValuePair userIdPair = new BasicNameValuePair("user_id", userId);
			keyValuePairs.add(udidPair);
			keyValuePairs.add(userIdPair);

			// signature 生成に使う key-value を key を使ってソートする
			Collections.sort(keyValuePairs, new NameValuePairComparator());

			StringBuilder sb = new StringBuilder();
			for (Iterator iterator = keyValuePairs.iterator(); iterator.hasNext();) {
				BasicNameValuePair pair = (BasicNameValuePair) iterator.next();
				sb.append(pair.getName());
				sb.append("=");
				sb.append(pair.getValue());
				// Every pair, the last one included, ends with &, so with only udid=A then
				// user_id=U the string reads udid=A&user_id=U& before the key is added.
				sb.append("&");
			}
			sb.append(Crypto.rot13(secureKey));
			String signature = AppUtils.sha256(sb.toString());
			BasicNameValuePair signaturePair = new BasicNameValuePair("signature", signature);
			loginParams.add(signaturePair);
		}

		// The normal ad list is appended after the signature, so in reward mode those pairs are
		// both signed and sent.
		loginParams.addAll(ValdelixSdk.getNormalAdList());

		return loginParams;
	}

	static void setSessionStarted(boolean sessionStarted) {
		isSessionStarted = sessionStarted;
	}

	static boolean isSessionStarted() {
		return isSessionStarted;
	}

	/**
	 * セッション開始を行います。
	 *
	 * @param callback コールバック
	 */
	public void startSession(Callback callback) {
		Logger.logDebug("########## startSession called. ##########");

		Callback newCallback = new SessionStartCallback(this, callback);
		Callback checkCallback = new SessionCheckCallback(this, callback, newCallback);

		LoginRetryTask task = new LoginRetryTask(this, checkCallback);
		ReadinessWaiter.start(loginLock, task);

	}

	protected void checkLoginStatus(final Callback callback) {
    	HttpRequester requester = HttpRequester.create(mode);

    	// These early exits call the callback directly on the calling thread, while
    	// startNewSession reports through a new thread.
    	if (ValdelixSdk.getUdid() == null) {
    		callback.onError(new ValdeLixException(ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			return;
    	}
    	if (mode == SdkNetwork.SDK_REWARD) {
    		String userId = ValdelixSdk.getUserId();
    		if (TextUtils.isEmpty(userId)) {
    			callback.onError(new ValdeLixException("userid required for reward login"));
    			return;
    		}
    	}

    	// With the feature disabled no request is sent, and false makes SessionCheckCallback start
    	// a new session.
    	if (!ValdelixSdk.isFeatureEnabled(mode)) {
    		callback.onSuccess(false);
    		return;
    	}

    	//URLの生成と非同期リクエストの投下
    	String url = null;
    	if (mode == SdkNetwork.SDK_REWARD) {
    		url = ApiEndpoint.REWARD_RA3_LOGIN_CHECK.getFullUrl();
    	} else if (mode == SdkNetwork.SDK_RECOMMEND) {
    		url = ApiEndpoint.RECOMMEND_LA2_LOGIN_CHECK.getFullUrl();
    	}
    	// Only the reward and recommend modes have a login-check endpoint, so any other mode ends
    	// here.
    	if (url == null) {
    		callback.onError(new ValdeLixException("SDK type mismatch"));
    		return;
    	}
		requester.get(url, null, new LoginStatusCallback(this, callback));

	}

	public void startNewSession(final Callback cb) {
    	final SdkNetwork sdkType = mode;
		final LoginResultCallback callback = new LoginResultCallback(this, cb);

		LoginStartTask task = new LoginStartTask(this, sdkType, cb, callback);
    	// The task is built before this check but runs only when a udid exists.
    	if (ValdelixSdk.getUdid() == null) {
    		Callback.notifyApiError(cb, ErrorCode.VALDELIX_NEED_TO_INITIALIZE);
    	} else {
    		ReadinessWaiter.start(loginLock, task);
    	}
	}

}
