package jp.obririx.dragonion;

import android.util.Log;

import jp.misadex.sdk.recommend.a;

class InitCallback extends jp.a.a.c.b.k {
	@Override
	public void a(Object resp) {
		Log.v(this.toString(), "Initialize finished successfully.");
		// The status query is only issued after initialization succeeds; a failed init never
		// reaches it.
		a.a(new AppListStatusCallback(this));
	}

	@Override
	public void a(Throwable e) {
		Log.e(this.toString(), "al Init failed");
	}
}
