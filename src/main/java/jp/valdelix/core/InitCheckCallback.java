/*
 * Condition and action for ReadinessWaiter. isEnabled polls AppUtils.isSdkReady, and the waiter's
 * single setEnabled call either starts a session for the SDK type or reports
 * VALDELIX_NEED_TO_INITIALIZE to the failure callback.
 */
package jp.valdelix.core;

import jp.a.a.c.login.Callback;
import jp.a.a.c.login.SessionManager;
import jp.a.a.c.adid.AppUtils;

class InitCheckCallback extends ToggleBase{

	private final Callback callback;

	final ValdeLix appLink;

	private final Callback failCallback;

	InitCheckCallback(ValdeLix appLink,Callback cb,Callback errorCallback){
		this.appLink=appLink;
		this.callback=cb;
		this.failCallback=errorCallback;
	}

	@Override
	public void setEnabled(boolean doesEnabled) {
		if(doesEnabled){
			new SessionManager(appLink.sdkType).startSession(callback);
		}else{
			Callback.notifyApiError(failCallback, ErrorCode.VALDELIX_NEED_TO_INITIALIZE);
		}
	}

	@Override
	public boolean isEnabled() {
		return AppUtils.isSdkReady();
	}

}
