/*
 * Drives the Reminder screen under Robolectric as a user would, through its add, save and delete
 * buttons and the time dialog followed by the date dialog. It then checks what lands in the "name"
 * preferences, the shadow alarm manager, the toasts and the notification the fired alarm posts.
 * The helper pick answers both dialogs, and arm types a text, picks a fixed future time, saves and
 * pauses. The tests expect pausing the activity, not the save click alone, to arm the alarm or
 * report that no reminder was set.
 */
package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    /**
     * Next year keeps 3 February always in the future whatever day the tests run, and nextYear - 2
     * is always in the past.
     */
    private final int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;

    /** Presses Add and answers the time dialog, then the date dialog, as a user would. */
    private static void pick(Reminder reminder, int hour, int minute, int year, int month, int day) {
        reminder.findViewById(R.id.add_rem).performClick();
        TimePickerDialog timeDialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        timeDialog.updateTime(hour, minute);
        timeDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-thread work so the date dialog, which opens only after the time is
        // confirmed, exists before getLatestDialog is read.
        ShadowLooper.idleMainLooper();
        DatePickerDialog dateDialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dateDialog.updateDate(year, month, day);
        dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types the text, picks 09:05 on 3 February next year and saves. */
    private ActivityController<Reminder> arm(String text) {
        ActivityController<Reminder> controller = Robolectric.buildActivity(Reminder.class).setup();
        ((EditText) controller.get().findViewById(R.id.editText_rem)).setText(text);
        // Calendar months start at zero, so FEBRUARY is 1, and the label the tests expect shows it
        // as month 2: "09:05   3/2/" plus the year.
        pick(controller.get(), 9, 5, nextYear, Calendar.FEBRUARY, 3);
        controller.get().findViewById(R.id.save_rem).performClick();
        // Pausing is where the alarm is expected to be armed, so every caller gets an alarm
        // already scheduled.
        controller.pause();
        return controller;
    }

    private static String label(Reminder reminder) {
        return ((TextView) reminder.findViewById(R.id.textView2)).getText().toString();
    }

    private static long millis(int hour, int minute, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Seconds and milliseconds are zeroed because getInstance carries the current clock, and
        // the expected trigger time is the exact minute.
        calendar.set(year, month, day, hour, minute, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void launchOpensWithTheStoredLabelAndText() {
        // The launcher intent must resolve to Reminder, and with nothing stored the label reads
        // "No reminder".
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Reminder.class.getName(), launch.getComponent().getClassName());
        assertEquals("No reminder", label(Robolectric.buildActivity(Reminder.class, launch).setup().get()));

        context.getSharedPreferences("name", Context.MODE_PRIVATE).edit()
                .putString("date", "Reminder at\n09:05   3/2/2030").putString("edit.text", "Buy milk").commit();
        Reminder reminder = Robolectric.buildActivity(Reminder.class, launch).setup().get();
        assertEquals("Reminder at\n09:05   3/2/2030", label(reminder));
        assertEquals("Buy milk", ((EditText) reminder.findViewById(R.id.editText_rem)).getText().toString());
    }

    @Test
    public void addShowsTheChosenTimeOrRejectsAPastOne() {
        Reminder reminder = Robolectric.setupActivity(Reminder.class);
        pick(reminder, 9, 5, nextYear, Calendar.FEBRUARY, 3);
        assertEquals("Reminder at\n09:05   3/2/" + nextYear, label(reminder));
        assertEquals(context.getResources().getColor(R.color.black),
                ((TextView) reminder.findViewById(R.id.textView2)).getCurrentTextColor());

        // Two years back is always past, so the screen is expected to reject it with a toast
        // instead of showing it.
        pick(reminder, 9, 5, nextYear - 2, Calendar.FEBRUARY, 3);
        assertEquals("This time has passed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingStoresTheReminderAndArmsOneAlarmForTheLatestTime() {
        ActivityController<Reminder> controller = arm("Buy milk");

        SharedPreferences preferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        assertEquals("Reminder at\n09:05   3/2/" + nextYear, preferences.getString("date", null));
        assertEquals("Buy milk", preferences.getString("edit.text", null));
        // The saved title is "Reminder", which Alarm later reads as "title.text" when it builds
        // the notification.
        assertEquals("Reminder", preferences.getString("title.text", null));
        assertEquals(millis(9, 5, nextYear, Calendar.FEBRUARY, 3), preferences.getLong("calendar", 0));
        assertEquals("Reminder saved", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(millis(9, 5, nextYear, Calendar.FEBRUARY, 3), alarm.triggerAtTime);
        assertEquals(Alarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // Resuming and picking a new time, then pausing again, must replace the first alarm rather
        // than add a second: one remains, at 10:30 on 4 March.
        controller.resume();
        pick(controller.get(), 10, 30, nextYear, Calendar.MARCH, 4);
        controller.pause();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(millis(10, 30, nextYear, Calendar.MARCH, 4), alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void savingWithNoFutureTimeArmsNothing() {
        // With no time picked at all, pausing alone is expected to give the "Incorrect time" toast
        // and schedule nothing.
        Robolectric.buildActivity(Reminder.class).setup().pause();
        assertEquals("Incorrect time: no reminder set", ShadowToast.getTextOfLatestToast());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void deleteCancelsTheArmedAlarm() {
        ActivityController<Reminder> controller = arm("Buy milk").resume();

        controller.get().findViewById(R.id.del_rem).performClick();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("No reminder", label(controller.get()));
        assertEquals("Reminder deleted", ShadowToast.getTextOfLatestToast());
        // Pausing after delete must not arm the alarm again.
        controller.pause();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void theAlarmShowsTheReminderAsANotification() throws Exception {
        arm("Buy milk");

        // Firing delivers the saved intent to Alarm, which reads "edit.text" and "title.text" from
        // the "name" preferences and passes them to generateNotification; idling lets that
        // broadcast run.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        ShadowLooper.idleMainLooper();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(notificationManager).getNotification(203);
        assertEquals("Reminder", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Buy milk", notification.extras.getString(Notification.EXTRA_TEXT));

        // Sending the notification's content intent is expected to start Edit.
        notification.contentIntent.send();
        assertEquals(Edit.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
