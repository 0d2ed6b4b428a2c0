/*
 * Exercises the daily notification flow. A boot broadcast schedules an alarm at a stored minute.
 * When that alarm fires, a notification is posted only for an unseen message id, and the next
 * alarm is scheduled. Tapping the notification runs NotificationClicked, which opens a URL or a
 * named activity. The tests share state through the app's SharedPreferences and the shadowed alarm
 * and notification managers, so setMinute runs before anything schedules. opens drives a one-shot
 * activity to completion and returns the intent it started.
 */
package com.nortalor.wordathon.wf.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nortalor.wordathon.wf.AppTestSupport;
import com.nortalor.wordathon.wf.DictionaryActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;

public class NotificationTest extends AppTestSupport {
	private final Application app = RuntimeEnvironment.getApplication();

	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	private ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private void setMinute(int minute) {
		// Writes the same preferences file and key that ServerInteraction reads. commit stores the
		// value synchronously, before the alarm code runs.
		app.getSharedPreferences(ServerInteraction.SHARED_PREFS, 0).edit()
				.putInt(ServerInteraction.PREFS_MINS, minute).commit();
	}

	/** The alarm rings at hour:37 within the coming day. */
	private void assertNextDayAt(int hour, ScheduledAlarm alarm) {
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(alarm.triggerAtTime);
		assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));
		assertEquals(37, at.get(Calendar.MINUTE));
		long now = System.currentTimeMillis();
		// The window runs from one minute before now to 25 hours ahead, so an alarm pushed a full
		// day out still passes.
		assertTrue(alarm.triggerAtTime > now - 60_000 && alarm.triggerAtTime <= now + 25 * 3600_000L);
	}

	/** Runs the activity the intent names and returns what it starts. */
	private static Intent opens(Class<? extends android.app.Activity> type, Intent intent) {
		android.app.Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Idling the main looper lets the activity's posted work run, so it can finish and start
		// its target.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void bootAlarmPostsTheDailyNotificationThatOpensItsUrl() {
		startServer(60_000, 30_000, 0);
		// Minute 37 is what assertNextDayAt expects. The hour 17 checked below is not set by this
		// test.
		setMinute(37);
		new OnBootReciever().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitUntil("boot alarm", 10_000, () -> alarms().peekNextScheduledAlarm() != null);
		ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
		assertNextDayAt(17, alarm);

		// Firing the alarm is what posts the notification and re-arms the alarm for the same time
		// of day.
		alarms().fireAlarm(alarm);
		waitUntil("notification and next alarm", 10_000,
				() -> notifications().size() == 1 && alarms().peekNextScheduledAlarm() != null);
		assertNextDayAt(17, alarms().peekNextScheduledAlarm());
		Notification notification = notifications().getAllNotifications().get(0);
		assertEquals("New puzzles are waiting", shadowOf(notification).getContentTitle().toString());
		assertEquals("A fresh word hunt starts every few minutes. Come and play!",
				shadowOf(notification).getContentText().toString());
		// Showing the message stores its id 1, the same value the next test saves to mark the
		// message as seen.
		assertEquals(1, ServerInteraction.getMsgId());

		Intent opened = opens(NotificationClicked.class, shadowOf(notification.contentIntent).getSavedIntent());
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://example.com/wordathon", opened.getDataString());
	}

	@Test
	public void aSeenMessageIsNotShownAgainButTheAlarmIsRenewed() {
		startServer(60_000, 30_000, 0);
		setMinute(37);
		// With message 1 already recorded, the run below only re-arms the alarm and posts nothing.
		ServerInteraction.saveMsgId(1);
		// Sends the alarm's broadcast directly, without scheduling an alarm first.
		app.sendBroadcast(new Intent(app, MyAlarm.class));
		waitUntil("next alarm", 10_000, () -> alarms().peekNextScheduledAlarm() != null);
		assertNextDayAt(17, alarms().peekNextScheduledAlarm());
		assertEquals(0, notifications().size());
		assertEquals(1, ServerInteraction.getMsgId());
	}

	@Test
	public void anHourAlreadyPastMovesToTomorrowExceptOnReboot() {
		// With minute 0 of the current hour, the trigger time already lies a little in the past.
		setMinute(0);
		Calendar expected = Calendar.getInstance();
		int hour = expected.get(Calendar.HOUR_OF_DAY);
		expected.set(Calendar.MINUTE, 0);
		expected.set(Calendar.SECOND, 0);
		expected.set(Calendar.MILLISECOND, 0);

		// Passing true, the reboot case in the test's name, keeps today's time even though it has
		// passed.
		new MyAlarm().SetAlarm(hour, true);
		assertEquals(expected.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);

		// Passing false moves the same time one day ahead. It replaces the earlier alarm rather
		// than adding a second one.
		new MyAlarm().SetAlarm(hour, false);
		expected.add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(1, alarms().getScheduledAlarms().size());
		assertEquals(expected.getTimeInMillis(), alarms().peekNextScheduledAlarm().triggerAtTime);
	}

	@Test
	public void aTappedNotificationOpensItsClassOrElseThePublisherPage() {
		// The cn extra names the activity class that NotificationClicked starts.
		Intent named = new Intent(app, NotificationClicked.class).putExtra("cn", DictionaryActivity.class.getName());
		assertEquals(DictionaryActivity.class.getName(), opens(NotificationClicked.class, named).getComponent().getClassName());

		// A class name that does not resolve falls back to a view of the publisher's store page.
		Intent unknown = new Intent(app, NotificationClicked.class).putExtra("cn", "no.such.Activity");
		assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer",
				opens(NotificationClicked.class, unknown).getDataString());
	}
}
