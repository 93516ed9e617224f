/*
 * Broadcast receiver that tells its Dragonion activity the screen was unlocked; it ignores the
 * intent, so where it is registered decides which broadcasts trigger it.
 */
package jp.obririx.dragonion;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenUnlockReceiver extends BroadcastReceiver {
	final Dragonion owner;

	ScreenUnlockReceiver(Dragonion activity) {
		super();
		this.owner = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.owner.screenDidUnlock();
	}
}
