/*
 * Checks Dragonion's local notification calls against Robolectric's shadow alarm and notification
 * managers. showLocalNotification sets an RTC wakeup alarm whose PendingIntent carries the id and
 * message to LocalNotificationReceiver, and cancelLocalNotification removes the alarm for one id.
 * Firing an alarm posts the notification, which cancelDisplayedNotification then clears.
 */
package jp.obririx.dragonion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import jp.obririx.dragonion.nortification.local.LocalNotificationReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void startGame() {
		// The scheduler is kept for the process's life; each test has a new application.
		Dragonion.localNotificationScheduler = null;
		Robolectric.buildActivity(Dragonion.class).setup();
		Context app = RuntimeEnvironment.getApplication();
		alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Reads back the intent wrapped in the alarm's PendingIntent.
	 */
	private Intent savedIntent(ScheduledAlarm alarm) {
		return shadowOf(alarm.operation).getSavedIntent();
	}

	@Test
	public void showLocalNotificationSchedulesOneAlarmPerId() {
		long before = System.currentTimeMillis();
		Dragonion.showLocalNotification(60, 5, "first");
		// Id 5 is used twice, and the second call replaces the first alarm. One alarm remains, due
		// 120 s (120000 ms) after before, carrying "hello"; the 5 s margin covers the time the
		// calls take.
		Dragonion.showLocalNotification(120, 5, "hello");

		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		ScheduledAlarm alarm = scheduled.get(0);
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - (before + 120_000)) < 5_000);
		// The request code is the notification id, and FLAG_UPDATE_CURRENT is checked by mask
		// because other flag bits may also be set.
		assertEquals(5, shadowOf(alarm.operation).getRequestCode());
		assertEquals(PendingIntent.FLAG_UPDATE_CURRENT, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_UPDATE_CURRENT);
		Intent intent = savedIntent(alarm);
		assertEquals(LocalNotificationReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(5, intent.getIntExtra("notification_id", 0));
		assertEquals("hello", intent.getStringExtra("message"));
	}

	@Test
	public void cancelLocalNotificationCancelsOnlyThatId() {
		Dragonion.showLocalNotification(60, 7, "seven");
		Dragonion.showLocalNotification(60, 8, "eight");
		// Cancelling id 7 leaves the alarm for id 8 in place.
		Dragonion.cancelLocalNotification(7);

		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(8, savedIntent(scheduled.get(0)).getIntExtra("notification_id", 0));
	}

	@Test
	public void firedAlarmPostsNotificationThatCancelDisplayedClears() throws Exception {
		// With a delay of 0 the alarm is due at once; send fires its PendingIntent, and idling the
		// main looper delivers the broadcast to the receiver, which posts under id 9.
		Dragonion.showLocalNotification(0, 9, "dragons await");
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification posted = shadowOf(notifications).getNotification(9);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.app_name), shadowOf(posted).getContentTitle().toString());
		assertEquals("dragons await", shadowOf(posted).getContentText().toString());
		assertEquals("dragons await", posted.tickerText.toString());
		assertEquals(R.drawable.icon, posted.icon);
		assertEquals(7, posted.defaults);
		assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		// The notification's content intent opens Dragonion.
		assertEquals(Dragonion.class.getName(),
				shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

		// Leaves no posted notification behind.
		Dragonion.cancelDisplayedNotification();
		assertEquals(0, shadowOf(notifications).size());
	}
}
