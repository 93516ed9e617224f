/*
 * Links ReadinessWaiter to the ApiCallback created in requestAd. It exposes readiness through
 * ToggleBase's isEnabled and setEnabled. On success it passes the boolean as the response to the
 * wrapped Callback, which ApiCallback ignores. The failure path uses closeWithoutCallback, so
 * onFailedOpen fires but onClosed does not.
 */
package jp.a.a.c.adview;

import jp.a.a.c.adid.AppUtils;
import jp.a.a.c.adid.Logger;
import jp.a.a.c.login.Callback;
import jp.valdelix.core.ErrorCode;
import jp.valdelix.core.ValdeLixException;
import jp.valdelix.core.ToggleBase;

/**
 * isEnabled reports SDK readiness. setEnabled(true) continues unless the view has already closed.
 * setEnabled(false) reports VALDELIX_NEED_TO_INITIALIZE and closes.
 */
class InitCheckCallback extends ToggleBase
{
	final AdViewCore owner;

	private final Callback callback;

	InitCheckCallback(AdViewCore owner, Callback callback)
	{ super();
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		if (enabled) {
			if (this.owner.closed) {
				Logger.logDebug("ValdelixAdViewCore: already closed");
				return;
			}
			this.callback.onSuccess(enabled);
		} else {
			this.owner.notifyFailed(new ValdeLixException(
						ErrorCode.VALDELIX_NEED_TO_INITIALIZE));
			this.owner.closeWithoutCallback();
		}
	}

	@Override
	public boolean isEnabled()
	{
		return AppUtils.isSdkReady();
	}
}
