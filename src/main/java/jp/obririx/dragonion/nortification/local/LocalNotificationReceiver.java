/*
 * Turns a broadcast carrying a notification id and message into a status-bar notification titled
 * with the app name, which opens the Dragonion activity when tapped and is then dismissed.
 */
package jp.obririx.dragonion.nortification.local;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import jp.obririx.dragonion.Dragonion;
import jp.obririx.dragonion.R;

public class LocalNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		
		// A missing id falls back to 0; posting again with an id that is still shown replaces that
		// notification rather than adding another.
		final int notificationId = intent.getIntExtra("notification_id", 0);
		final String message = intent.getStringExtra("message");

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(message);
        builder.setSmallIcon(R.drawable.icon);
        builder.setAutoCancel(true);
        builder.setTicker(message);
        builder.setDefaults(7);				// 画面点灯＋バイブ＋呼び出し音
        // Request code 0 with no flags means every notification shares one PendingIntent that
        // launches Dragonion.
        final PendingIntent contentIntent
        		= PendingIntent.getActivity(context, 0, new Intent(context, Dragonion.class), 0);
        builder.setContentIntent(contentIntent);
        
        // Android OS へ通知を依頼
        final NotificationManager notificationManager
        		= (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, builder.getNotification());
	}
}
