/*
 * Receives the result of the app-list status query started after initialization and turns it into
 * a display flag: a response of 1, given as a String or an Integer, sets
 * Dragonion.valdelixBannerFlag to 1, and anything else is only logged.
 */
package jp.obririx.dragonion;

import android.util.Log;

class AppListStatusCallback extends jp.a.a.c.login.Callback {
	final InitCallback owner;
	AppListStatusCallback(InitCallback owner){
		this.owner = owner;
	}
	@Override
	public void onSuccess(Object resp) {
		// Stays 0 for any other response type, which then takes the logging branch.
		int disp_flag = 0;
		if( resp instanceof String) {
			// Integer.valueOf throws NumberFormatException on a non-numeric string, and it is not
			// caught here.
			disp_flag = Integer.valueOf((String)resp).intValue();
		}else if(resp instanceof Integer){
			disp_flag = ((Integer)resp).intValue();
		}
		switch (disp_flag) {
			case 1:
				Dragonion.valdelixBannerFlag = 1;
				break;
			default:
				Log.e(Dragonion.TAG, "getAppListStatus disp not permmit.");
		};
	}

	@Override
	public void onError(Throwable e) {
		Log.e(Dragonion.TAG, "getAppListStatus failed."+ e.getMessage());
	}
}
