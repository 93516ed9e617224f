/*
 * Schedules and cancels one-shot alarms that, when due, broadcast a message and id to
 * LocalNotificationReceiver. Both static methods build their PendingIntent through
 * createPendingIntent and reach system services through the activity stored by the constructor, so
 * an instance must be created before either is called.
 */
package jp.obririx.dragonion.nortification.local;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class LocalNotificationScheduler {

	static Activity activity;

	public LocalNotificationScheduler(Activity activity) {
		this.activity = activity;
	}
	
    /**
     * AlarmManager に登録する PendingIntent を生成する
     * 
     * @param message     ユーザーに通知するメッセージ
     * @param identity	通知 ID
     * @return PendingIntent
     */
    private static PendingIntent createPendingIntent(final String message,
                                                     final int identity) {
        // AlarmManager より受け取ったメッセージを通知するクライアントを呼び出す設定
        final Intent intent = new Intent(activity.getApplicationContext(),
                                         LocalNotificationReceiver.class);
        intent.putExtra("notification_id", identity);
        intent.putExtra("message", message);
        // The identity serves as request code, so each id gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT swaps in the new extras when one already exists.
        return PendingIntent.getBroadcast(activity, identity, intent,
                                          PendingIntent.FLAG_UPDATE_CURRENT);
    }
    
    public static void cancel(final int identity) {

        // AlarmManager をキャンセルする
        final PendingIntent pendingIntent = createPendingIntent(null, identity);
        final AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
    }
    
    public static void schedule(final String message,
    							final int delaySeconds,
    							final int identity) {

        // requestCode に識別子を、 extra にメッセージを設定して Intent を作成
        final PendingIntent pendingIntent = createPendingIntent(message, identity);

        // 通知日時を算出する (通知は一度きり)
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // For example, delaySeconds 90 puts the trigger 90,000 ms after now.
        calendar.add(Calendar.SECOND, delaySeconds);

        // AlarmManager へ通知予約の Intent を登録する
        final AlarmManager am = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP,
                calendar.getTimeInMillis(),
                pendingIntent);
    }
	
}
