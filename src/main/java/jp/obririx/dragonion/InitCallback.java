/*
 * After a successful initialization it logs and requests the app-list status through an
 * AppListStatusCallback, which may turn on the banner flag; a failure is only logged.
 */
package jp.obririx.dragonion;

import android.util.Log;

import jp.misadex.sdk.recommend.RecommendFacade;

class InitCallback extends jp.a.a.c.login.Callback {
	@Override
	public void onSuccess(Object resp) {
		Log.v(this.toString(), "Initialize finished successfully.");
		RecommendFacade.showList(new AppListStatusCallback(this));
	}

	@Override
	public void onError(Throwable e) {
		Log.e(this.toString(), "al Init failed");
	}
}
