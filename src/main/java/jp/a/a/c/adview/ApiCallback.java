/*
 * Runs once the SDK is ready. It picks the parameter builder by ad type and takes out the url pair
 * as the return address. It appends location, display mode and alignment, then encodes all of it
 * into rturl. Finally it posts a login page load with those parameters to the UI thread. Each
 * failure path notifies the listener and closes without onClosed.
 */
package jp.a.a.c.adview;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.a.a.c.login.SessionManager;
import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.BannerPosition;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ValdelixSdk;
import jp.valdelix.core.SdkNetwork;

import org.apache.http.message.BasicNameValuePair;

class ApiCallback extends Callback
{

	final AdViewCore owner;

	private final AdDisplayType spec;
	private final String location;
	private final BannerPosition align;

	ApiCallback(AdViewCore owner, AdDisplayType spec, String location,
			BannerPosition align)
{ super();
		this.owner = owner;
		this.spec = spec;
		this.location = location;
		this.align = align;
	}

	@Override
	public void onSuccess(Object response)
	{
		// Checked at the start and again before building the URL, so a close during parameter
		// building stops the load.
		if (this.owner.closed) {
			Logger.logDebug("ValdelixAdViewCore: already closed");
			return;
		}

		AdDisplayType spec = this.spec;
		List params = null;
		if (this.owner.adType == SdkNetwork.SDK_RECOMMEND)
		{
			params = this.owner.buildRecommendParams();
		}
		// Reward drops spec, so no ad_model is sent for it.
		if (this.owner.adType == SdkNetwork.SDK_REWARD)
		{
			params = this.owner.buildRewardParams();
			spec = null;
		}

		// 事前に設定されたurlを取得する
		String url = null;
		// The url pair is removed so it is not repeated in the query string.
		for (int i = 0; i < params.size(); ++i) {
			BasicNameValuePair p = (BasicNameValuePair)params.get(i);
			if (p.getName().equals("url")) {
				url = p.getValue();
				params.remove(i);
				break;
			}
		}
		if (url == null) {
			Logger.logDebug("ValdelixAdViewCore: unset url");
			this.owner.notifyFailed(new ValdeLixException(
						ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			this.owner.closeWithoutCallback();
			return;
		}

		if (params == null) {
			params = new ArrayList();
		}

		if (!TextUtils.isEmpty(this.location)) {
			params.add(new BasicNameValuePair("ad_location", this.location));
		}

		// 広告表示方法
		if (spec != null) {
			params.add(new BasicNameValuePair("ad_model",
					spec.getDisplayModeText()));
		}

		if (this.align != null) {
			params.add(new BasicNameValuePair("vertical_align",
				String.valueOf(this.align.getPosition())));
		}

		if (this.owner.closed) {
			Logger.logDebug("ValdelixAdViewCore: already closed");
			return;
		}

		Logger.logDebug("-- ValdelixAdViewCore call API --");
		Logger.logDebug("url      :" + url);
		Logger.logDebug("params   :" + params.toString());

		// 戻り先URLを組み立てる
		StringBuilder rturlBuilder = new StringBuilder(url);
		// Builds url?name=value&... with each value encoded and deletes the trailing '&'. With no
		// params, the '?' itself is deleted. For example, base u with a=1 gives u?a=1.
		rturlBuilder.append("?");
		for (BasicNameValuePair bnvp : (List<BasicNameValuePair>)params)
		{
			rturlBuilder.append(bnvp.getName()); 
			rturlBuilder.append("=");
			rturlBuilder.append(Uri.encode(bnvp.getValue()));
			rturlBuilder.append("&");
		}
		rturlBuilder.deleteCharAt(rturlBuilder.length() - 1);
		Logger.logDebug("rturl    :" + rturlBuilder);

		String rturl = "";

		try
		{
			// The whole return URL is encoded again as one value, e.g. '?' becomes %3F and '&'
			// becomes %26, so it travels as a single rturl parameter. If this fails, rturl stays
			// empty.
			rturl = URLEncoder.encode(rturlBuilder.toString(), "utf-8");
		}
		catch (UnsupportedEncodingException e)
		{
			Logger.logException(e);
		}
		Logger.logDebug("rturl-enc:" + rturl);

		// ログイン用のURLを取得
		String loginUrl = null;
		// The login endpoint depends on the ad type; any other type fails and closes.
		if (this.owner.adType == SdkNetwork.SDK_REWARD) {
			loginUrl = ApiEndpoint.REWARD_RA1_LOGIN.getFullUrl();
		} else if (this.owner.adType == SdkNetwork.SDK_RECOMMEND) {
			loginUrl = ApiEndpoint.RECOMMEND_LA1_LOGIN.getFullUrl();
		} else {
			Logger.logDebug("ValdelixAdViewCore: Unknown SDK");
			this.owner.notifyFailed(new ValdeLixException(
						ErrorCode.VALDELIX_UNEXPECTED_ERROR));
			this.owner.closeWithoutCallback();
			return;
		}

		String udid = ValdelixSdk.getUdid();
		String userId = ValdelixSdk.getUserId();

		// ログイン用のパラメータを構成
		List loginParams = SessionManager.buildLoginParams(this.owner.adType,
				udid, userId, rturl);
		// rturl is passed to buildLoginParams and also added as its own rturl pair.
		loginParams.add(new BasicNameValuePair("rturl", rturl));
		this.owner.activity.runOnUiThread(new LoadPageRunnable(
				this, loginUrl, loginParams));
	}

	@Override
	public void onError(Throwable error)
	{
		// Reports the error, then closes without onClosed.
		this.owner.notifyFailed(error);
		this.owner.closeWithoutCallback();
	}

}
