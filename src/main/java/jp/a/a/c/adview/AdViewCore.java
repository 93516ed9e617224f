/*
 * Shows a web ad inside this WebView and runs its life cycle. showInGroup posts AttachRunnable to
 * the UI thread, and attachToGroup adds the view and a centred progress bar to the group, then
 * calls requestAd. requestAd registers the view in AdViewRegistry and hands ReadinessWaiter an
 * InitCheckCallback that wraps an ApiCallback. When ready, ApiCallback builds parameters with
 * buildRecommendParams or buildRewardParams, and loadPage loads the resulting URL. The closed flag
 * is shared with those callbacks, so late results are dropped after closeWithoutCallback.
 * Visibility changes only take effect once setLoadComplete(true) has been called.
 */
package jp.a.a.c.adview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.RequestUtils;
import jp.a.a.c.login.Callback;
import jp.misadex.sdk.recommend.RecommendManager;
import jp.dallaria.reward.RewardManager;
import jp.valdelix.core.AdDisplayType;
import jp.valdelix.core.ApiEndpoint;
import jp.valdelix.core.ValdelixListener;
import jp.valdelix.core.ValdelixWebChromeClient;
import jp.valdelix.core.ValdelixWebViewClient;
import jp.valdelix.core.BannerPosition;
import jp.valdelix.core.ReadinessWaiter;
import jp.valdelix.core.SdkNetwork;

import org.apache.http.message.BasicNameValuePair;

public class AdViewCore extends WebView
{
	/**
	 * Last value passed to setVisibility; restoreVisibility applies it again later.
	 */
	private int visibility = View.VISIBLE;
	/**
	 * While false, setVisibility only records the value, so the view stays GONE as set in the
	 * constructor.
	 */
	private boolean loadComplete = false;

	protected boolean closeOnBackKey = false;
	protected boolean fullScreen = false;
	/**
	 * Orientation put back on close; null means none is put back.
	 */
	protected Integer requestedOrientation = null;

	protected Activity activity;
	protected SdkNetwork adType;
	/**
	 * Set to this in the constructor and passed to the callbacks and runnables.
	 */
	protected AdViewCore self;
	protected ValdelixListener adListener;

	/**
	 * Set by attachToGroup; showProgressBar and hideProgressBar dereference it, so one of
	 * attachToGroup or setProgressBar must run first.
	 */
	private ProgressBar progressBar = null;

	public AdViewCore(Activity activity, SdkNetwork type, ValdelixListener listener)
	{
		super(activity);
		this.adType = type;
		this.activity = activity;
		this.adListener = listener;
		this.self = this;

		// 読み込みが終わるまで非表示にする
		super.setVisibility(View.GONE);
	}

	public boolean isFullScreen()
	{
		return this.fullScreen;
	}

	/**
	 * Has an effect only after setLoadComplete(true); before that it just stores the same value
	 * again.
	 */
	public void restoreVisibility()
	{
		this.setVisibility(this.visibility);
	}

	/**
	 * Reports a zero horizontal scroll range instead of one based on the page width.
	 */
	@Override
	protected int computeHorizontalScrollRange()
	{
		return 0;
	}

	public void showProgressBar()
	{
		this.setProgressBarVisibility(View.VISIBLE);
	}

	public void hideProgressBar()
	{
		this.setProgressBarVisibility(View.INVISIBLE);
	}

	public void bringToFrontAndFocus()
	{
		// Only full-screen views are raised and focused. If requestFocus fails, focus is tried
		// again through touch mode.
		if (this.isFullScreen()) {
			// 親コンテナを最前面へ
			((ViewGroup)this.getParent()).bringToFront();

			// webview自身を最前面へ
			this.bringToFront();

			// フォーカス
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			if (!this.requestFocus()) {
				this.requestFocusFromTouch();
			}
		}
	}

	/**
	 * Runs on the UI thread via AttachRunnable. A null rect becomes zero margins, so the view
	 * fills the group. The progress bar sits in its own layer, added after the view with the same
	 * margins, so it draws above the page. The bar is shown before requestAd starts loading.
	 */
	final void attachToGroup(ViewGroup group, Rect rect, AdDisplayType spec,
			String location, BannerPosition align)
	{
		if (rect == null) {
			rect = new Rect(0, 0, 0, 0);
		}
		// 親コンテナ中の指定された場所に描画
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
		// The rect sides are used as insets, e.g. Rect(10, 20, 10, 20) leaves 10px left and right
		// and 20px top and bottom.
		lp.setMargins(rect.left, rect.top, rect.right, rect.bottom);

 		group.addView(this, lp);
		group.bringToFront();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		if (!this.requestFocus()) {
			this.requestFocusFromTouch();
		}

		RelativeLayout progressLayer = new RelativeLayout(activity);
		group.addView(progressLayer, lp);

		ProgressBar webProgressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyle);
		RelativeLayout.LayoutParams pbLP = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		webProgressBar.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		progressLayer.addView(webProgressBar, pbLP);
		webProgressBar.bringToFront();

		// The bar must be stored before showProgressBar, which dereferences it.
		this.setProgressBar(webProgressBar);
		this.showProgressBar();

		this.requestAd(spec, location, align);
	}

	/**
	 * Same as closeWithoutCallback, plus the listener's onClosed.
	 */
	public void close()
	{
		Logger.logDebug("### ValdelixAdViewCore: close called");
		this.closeWithoutCallback();
		notifyClosed();
	}

	protected boolean getCloseOnBackKey()
	{
		return this.closeOnBackKey;
	}

	/**
	 * Set when closing starts and never reset here. ApiCallback and InitCheckCallback check it, so
	 * a readiness or API result that arrives after close loads nothing.
	 */
	boolean closed = false;

	public void closeWithoutCallback()
	{
		this.closed = true;
		// Unregistering before focusFullScreenView keeps this closing view from being the one
		// refocused.
		AdViewRegistry.unregister(this.adType, this);

		Logger.logDebug("### ValdelixAdViewCore: closeWithoutCallback called");

		// 画面回転していたらもとの向きに戻す(silently)
		if (this.requestedOrientation != null) {
			activity.setRequestedOrientation(this.requestedOrientation);
		}

		// 親から切り離す
		activity.runOnUiThread(new RemoveViewRunnable(this, self));

		AdViewRegistry.focusFullScreenView();
	}

	/**
	 * Does nothing when no listener was given.
	 */
	protected void notifyFailed(Throwable e)
	{
		if(this.adListener != null){
			Logger.logDebug("### ValdelixAdViewCore: call OnFailedOpen()");
			this.adListener.onFailedOpen(e);
		}
	}

	protected void notifyClosed()
	{
		if(this.adListener != null){
			Logger.logDebug("### ValdelixAdViewCore: call OnClosed()");
			this.adListener.onClosed();
		}
	}

	protected void setCloseOnBackKey(boolean v)
	{
		this.closeOnBackKey = v;
	}

	protected void setIsFullScreen(boolean v)
	{
		this.fullScreen = v;
	}

	/**
	 * Does no view work itself; attachToGroup runs later on the UI thread.
	 */
	public void showInGroup(final ViewGroup group, final Rect rect, AdDisplayType spec,
			final String location, final BannerPosition align)
	{
		activity.runOnUiThread(new AttachRunnable(this, group, rect, spec,
				location, align));
	}

	/**
	 * Registration happens before readiness is known, so the view is listed while waiting. When
	 * InitCheckCallback's setEnabled(true) runs, it calls ApiCallback.onSuccess, which builds the
	 * URL.
	 */
	public void requestAd(final AdDisplayType spec,
			final String location, final BannerPosition align)
	{
		final Callback cb = new ApiCallback(self, spec, location, align);
		final InitCheckCallback icb = new InitCheckCallback(self, cb);
		AdViewRegistry.register(this.adType, this);
		ReadinessWaiter.start(null, icb);
	}

	public void setLoadComplete(boolean v)
	{
		this.loadComplete = v;
	}

	public void setProgressBar(ProgressBar v)
	{
		this.progressBar = v;
	}

	/**
	 * Example: setVisibility(VISIBLE) before loading completes leaves the view GONE but stores
	 * VISIBLE; after setLoadComplete(true), restoreVisibility shows it.
	 */
	@Override
	public void setVisibility(int v)
	{
		if (this.loadComplete) {
			super.setVisibility(v);
		}
		this.visibility = v;
	}

	private void setProgressBarVisibility(int v)
	{
		this.progressBar.setVisibility(v);
	}

	/////////
	// 実装
	/////////
	final List buildRecommendParams()
	{
		// Joins non-empty package names with ';' and splits them again into one
		// install_ad_id_list[] pair each, so a name containing ';' becomes several entries. It
		// then appends is_sdk=1 and a url pair, which ApiCallback takes out as the base of the
		// return URL. Example: [p1, "", p2] gives install_ad_id_list[]=p1,
		// install_ad_id_list[]=p2, is_sdk=1, url=….
		String adIdList = "";
		List installedList = RecommendManager.getInstalledPackages();

		for (String s : (List<String>)installedList)
		{
			if (s != null && !s.equals("")) {
				adIdList += s + ";";
			}
		}

		// URLの取得
		String rturl = ApiEndpoint.RECOMMEND_L2_APP_INDEX.getFullUrl();

		List params = new ArrayList();

		if (!TextUtils.isEmpty(adIdList))
		{
			String[] lists = adIdList.split(";");

			for (String s : lists)
			{
				if (s != null && !s.equals("")) {
					params.add(new BasicNameValuePair(
							"install_ad_id_list[]", s));
				}
			}
		}

		params.add(new BasicNameValuePair("is_sdk", "1"));
		params.add(new BasicNameValuePair("url", rturl));

		return params;
	}

	public List buildRewardParams()
	{
		// Same join-and-split as buildRecommendParams, under appli_id_list[] and without is_sdk.
		// An empty cache yields only the url pair.
		String adIdLists = "";

		List<String> cached = RewardManager.getCachedPackageList();
		for (int i = 0; i < cached.size(); ++i) {
			adIdLists += cached.get(i) + ";";
		}

		String rturl = ApiEndpoint.REWARD_R3_APP_INDEX.getFullUrl();
		List params = new ArrayList();

		if (!TextUtils.isEmpty(adIdLists)) {
			String[] infoList = adIdLists.split(";");
			for (String s : infoList) {
				if (s != null && !s.equals("")) {
					params.add(new BasicNameValuePair(
							"appli_id_list[]", s));
				}
			}
		}
		params.add(new BasicNameValuePair("url", rturl));
		return params;
	}

	protected void loadPage(String url, List params)
	{
		// クライアントの設定
		this.setWebViewClient(new ValdelixWebViewClient(activity, this.adListener));
		this.setBackgroundColor(Color.TRANSPARENT);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		this.setVerticalScrollbarOverlay(true);
		this.setHorizontalScrollBarEnabled(false);
		ValdelixWebChromeClient wcc = new ValdelixWebChromeClient();
		wcc.setViews(this, (ViewGroup)this.getParent());
		this.setWebChromeClient(wcc);

		if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		if (Build.VERSION_CODES.ICE_CREAM_SANDWICH <= Build.VERSION.SDK_INT && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} 

		WebSettings settings = this.getSettings();
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

		// PluginState replaces setPluginsEnabled from Froyo on.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
			settings.setPluginState(WebSettings.PluginState.ON);
	 	} else {
			settings.setPluginsEnabled(true);
	 	}

		// The last matching install_ad_id_list pair is taken out, and its ';'-separated value is
		// re-added as one install_ad_id_list[] pair per non-empty id, e.g. a;b becomes two pairs.
		BasicNameValuePair beRemovedParam = null;
		if (params != null) {
			for (BasicNameValuePair param : (List<BasicNameValuePair>)params) {
				if (param.getName() == "install_ad_id_list") {
					beRemovedParam = param;
				}
			}

			params.remove(beRemovedParam);

		}

		if (beRemovedParam != null) {
			String[] infoList = beRemovedParam.getValue().split(";");
			for (String s : infoList) {
				if (s != null && !s.equals("") && params != null) {
					params.add(new BasicNameValuePair(
						"install_ad_id_list[]", s));
				}
			}
		}
		// RequestUtils builds the final URL from url and params.
		StringBuilder urlBuilt = RequestUtils.buildUrl(url, false, params);
		Logger.logDebug("webview: " + new String(urlBuilt));	
		this.loadUrl(new String(urlBuilt));
	}

	/////////
	// listener
	/////////
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
	{
		// Whenever focus is lost, the view asks for it again, so key events keep coming here.
		if (!focused) {
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			if (!this.requestFocus()) {
				this.requestFocusFromTouch();
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// キー入力は常に消費する
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back closes with onClosed only when closeOnBackKey is set, as AdViewScreen does.
		// Otherwise false lets the parent handle the release.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			Logger.logDebug("### ValdelixAdViewCore: backkey up");

			if (this.getCloseOnBackKey())
			{
				Logger.logDebug("### ValdelixAdViewCore: closed by backkey up");
				this.close();
				return true;
			}
			else
			{
				Logger.logDebug("### ValdelixAdViewCore: backkey up to parent");
			}
		}
		return false;
	}

}
