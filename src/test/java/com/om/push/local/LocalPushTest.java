/*
 * Tests the daily local push in Robolectric from start to end. A sign-in stores its state and sets
 * a push alarm and a delete alarm. Firing the push alarm starts a service that decides whether to
 * show the notification. The delete alarm, or a game resume, removes it again. The helpers find
 * alarms by their intent action, run whichever service the app started next as the system would,
 * and render the notification's RemoteViews to read its text, so trigger times and texts are
 * checked as exact values.
 */
package com.om.push.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbenix.nvzongcai.a4399.R;
import com.lormenia.support.unity3d.OMMainActivityUnity3D;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalPushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final AlarmManager alarms = app.getSystemService(AlarmManager.class);

    /**
     * clear drops the seconds and milliseconds of the real clock, so the result is exact to the
     * minute and can equal an alarm's trigger time. month takes the zero-based Calendar constants.
     */
    private static long at(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, minute);
        return c.getTimeInMillis();
    }

    /** Moves the clock that the push code reads forward to that time. */
    private static void setNow(long time) {
        SystemClock.setCurrentTimeMillis(time);
    }

    private ActivityController<OMMainActivityUnity3D> launch(Intent intent) {
        return Robolectric.buildActivity(OMMainActivityUnity3D.class, intent).create();
    }

    private ScheduledAlarm alarm(String action) {
        ScheduledAlarm found = null;
        for (ScheduledAlarm a : shadowOf(alarms).getScheduledAlarms()) {
            // When several alarms share the action, the last one listed wins; with none, the
            // result is null and fire throws.
            if (action.equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                found = a;
            }
        }
        return found;
    }

    /** Runs the service that the app last started, as the system would. */
    private void runStartedService(Class<? extends android.app.Service> expected) {
        // Fails when the app's next started service is a different class, which also checks that
        // the receiver started the right one.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // startCommand runs onStartCommand with flags 0 and start id 1, where the service does its
        // work and stops itself.
        Robolectric.buildService(expected, intent).create().startCommand(0, 1);
    }

    private void fire(String action) throws Exception {
        alarm(action).operation.send();
        // send queues the broadcast on the main looper, so idling is what runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Notification n, int viewId) {
        // Inflates the RemoteViews into a throwaway parent so the shown text can be read by view
        // id.
        View view = n.contentView.apply(app, new FrameLayout(app));
        return ((TextView) view.findViewById(viewId)).getText().toString();
    }

    private List<Notification> shown() {
        return shadowOf(notifications).getAllNotifications();
    }

    @Test
    public void signInIsStoredAndPushedTheNextDayThenDeleted() throws Exception {
        // A sign-in at 09:00 sets the push for 09:00 the next day and the delete alarm for 23:54
        // that next day.
        setNow(at(2026, Calendar.MARCH, 10, 9, 0));
        ActivityController<OMMainActivityUnity3D> game = launch(null);
        LocalPushNotificationManager.setUserName("Ann");
        LocalPushNotificationManager.setUserArchivementIndex(2);
        LocalPushNotificationManager.setSigninType("n2o");
        LocalPushNotificationManager.setSigninCount(5);
        LocalPushNotificationManager.setLastSigninTime();
        assertEquals(at(2026, Calendar.MARCH, 11, 9, 0), alarm("PUSH_CLOCK").triggerAtTime);
        assertEquals(at(2026, Calendar.MARCH, 11, 23, 54), alarm("DELETE_PUSH_CLOCK").triggerAtTime);
        // Both alarms are cancelled, so the registration service must set them again from the
        // stored sign-in alone.
        alarms.cancel(alarm("PUSH_CLOCK").operation);
        alarms.cancel(alarm("DELETE_PUSH_CLOCK").operation);
        runStartedService(LocalPushRegistService.class);
        assertEquals(at(2026, Calendar.MARCH, 11, 9, 0), alarm("PUSH_CLOCK").triggerAtTime);

        // Firing while the clock is still on the sign-in day shows nothing, since the push is
        // meant for the next calendar day.
        fire("PUSH_CLOCK");
        runStartedService(LocalPushNotifyService.class);
        assertTrue(shown().isEmpty());

        setNow(at(2026, Calendar.MARCH, 11, 9, 0));
        fire("PUSH_CLOCK");
        runStartedService(LocalPushNotifyService.class);
        assertEquals(1, shown().size());
        Notification push = shown().get(0);
        // The title holds the stored user name, and index 2 reads as Archive 3; the count line
        // carries the sign-in count 5, and index 2 picks push_medal_03.
        assertEquals("尊贵的‘Ann’Archive 3：", text(push, R.id.title));
        assertEquals("x5请点击领取", text(push, R.id.count));
        assertEquals(R.drawable.push_medal_03, push.icon);

        // A second firing on the same day shows nothing: one push per day.
        notifications.cancelAll();
        fire("PUSH_CLOCK");
        runStartedService(LocalPushNotifyService.class);
        assertTrue(shown().isEmpty());

        // testPush shows a notification at once; firing the delete alarm, and later resuming the
        // game, must each remove it.
        LocalPushNotificationManager.getInstance(app).testPush();
        fire("DELETE_PUSH_CLOCK");
        assertTrue(shown().isEmpty());
        LocalPushNotificationManager.getInstance(app).testPush();
        game.start().resume();
        assertTrue(shown().isEmpty());
    }

    @Test
    public void pushShowsOnlyOnTheCalendarDayAfterSignInOncePerDay() {
        setNow(at(2027, Calendar.JANUARY, 1, 10, 0));
        LocalPushNotificationManager manager = LocalPushNotificationManager.getInstance(app);
        // Now is 10:00. Only a sign-in on the previous calendar day, with no push yet today, shows
        // a push; the first row's gap is 22 hours, so the rule counts calendar days, not 24-hour
        // spans. Rows five and six use the same day-of-year one year earlier, so the year takes
        // part in the comparison.
        long[][] cases = { // last sign-in, last push, pushed?
                { at(2026, Calendar.DECEMBER, 31, 12, 0), 0, 1 },
                { at(2027, Calendar.JANUARY, 1, 8, 0), 0, 0 },
                { at(2026, Calendar.DECEMBER, 30, 12, 0), 0, 0 },
                { at(2026, Calendar.DECEMBER, 31, 12, 0), at(2027, Calendar.JANUARY, 1, 8, 0), 0 },
                { at(2026, Calendar.DECEMBER, 31, 12, 0), at(2026, Calendar.JANUARY, 1, 8, 0), 1 },
                { at(2026, Calendar.JANUARY, 1, 8, 0), 0, 0 } };
        for (long[] c : cases) {
            // Writes straight to the push code's sp_file store; init then reloads it before
            // notifyPush decides.
            app.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                    .putLong("LastSigninTime", c[0]).putLong("LastPushTime", c[1]).commit();
            notifications.cancelAll();
            manager.init().notifyPush();
            assertEquals(c[0] + "/" + c[1], c[2], shown().size());
        }
        // The push is due again here, yet setNeedPush(false) must stop it. The flag is turned back
        // on before the assertion, so a failure cannot leave it off for later tests.
        app.getSharedPreferences("sp_file", Context.MODE_PRIVATE).edit()
                .putLong("LastPushTime", 0).commit();
        LocalPushNotificationManager.setNeedPush(false);
        notifications.cancelAll();
        manager.init().notifyPush();
        LocalPushNotificationManager.setNeedPush(true);
        assertTrue(shown().isEmpty());
    }

    @Test
    public void lateSignInPushIsPulledBackTo2330() {
        // Creates the manager with the app's Context before the static setter runs, as launching
        // the game does in the other tests.
        LocalPushNotificationManager.getInstance(app);
        // A sign-in at 23:30 keeps that time the next day. One at 23:45 is pulled back to 23:30,
        // which keeps the push ahead of the 23:54 delete alarm.
        setNow(at(2026, Calendar.MARCH, 10, 23, 30));
        LocalPushNotificationManager.setLastSigninTime();
        assertEquals(at(2026, Calendar.MARCH, 11, 23, 30), alarm("PUSH_CLOCK").triggerAtTime);
        setNow(at(2026, Calendar.MARCH, 10, 23, 45));
        LocalPushNotificationManager.setLastSigninTime();
        assertEquals(at(2026, Calendar.MARCH, 11, 23, 30), alarm("PUSH_CLOCK").triggerAtTime);
        assertEquals(at(2026, Calendar.MARCH, 11, 23, 54), alarm("DELETE_PUSH_CLOCK").triggerAtTime);
    }

    @Test
    public void tappingThePushLaunchesTheGameFromPush() throws Exception {
        setNow(at(2026, Calendar.MARCH, 10, 9, 0));
        launch(null);
        LocalPushNotificationManager.setLastSigninTime();
        setNow(at(2026, Calendar.MARCH, 11, 9, 0));
        LocalPushNotificationManager.getInstance(app).init().notifyPush();
        // Sending the content intent starts an activity. Relaunching the game with that intent
        // must mark the launch as from the push, and the normal launcher intent must clear the
        // mark.
        shown().get(0).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        launch(tap);
        assertTrue(OMMainActivityUnity3D.isLaunchedFromPush());
        launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        assertFalse(OMMainActivityUnity3D.isLaunchedFromPush());
    }

    @Test
    public void testPushShowsAtOnceAndTestRegistPushSetsAlarmsInMinutes() {
        setNow(at(2026, Calendar.MARCH, 10, 9, 0));
        LocalPushNotificationManager manager = LocalPushNotificationManager.getInstance(app);
        // testPush shows its fixed title at once. testRegistPush sets the push alarm two minutes
        // and the delete alarm four minutes from now, in place of next-day times.
        manager.testPush();
        assertEquals("Hello Push", text(shown().get(0), R.id.title));
        manager.testRegistPush();
        assertEquals(at(2026, Calendar.MARCH, 10, 9, 2), alarm("PUSH_CLOCK").triggerAtTime);
        assertEquals(at(2026, Calendar.MARCH, 10, 9, 4), alarm("DELETE_PUSH_CLOCK").triggerAtTime);
    }
}
