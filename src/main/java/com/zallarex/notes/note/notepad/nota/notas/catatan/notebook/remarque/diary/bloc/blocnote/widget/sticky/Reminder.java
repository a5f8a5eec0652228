/*
 * Lets the user pick a reminder time and then a date through two chained dialogs, shows the choice
 * beside the note text, and schedules a wakeup alarm broadcast to Alarm. The chosen moment lives
 * in the shared calendar field. onCreate restores it and both texts from the "name" preferences,
 * and onPause writes them back through saveText, which is where the alarm is actually set. The
 * delete button cancels that alarm and moves the calendar to now, so the next save finds no future
 * time. generateNotification builds a notification that opens Edit.
 */
package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;

public class Reminder extends AppCompatActivity implements View.OnClickListener {

    Button addButton;
    Button deleteButton;
    Button saveButton;
    TextView textView;
    EditText editText;

    SharedPreferences preferences;
    private PendingIntent pendingIntent;

    NotificationManager notificationManager;
    AlarmManager alarmManager;
    private static final int NOTIFY_ID = 203;
    final String LOG_TAG = "myLogs";

    public static final String BROADCAST_ACTION = "quickreminder.text";

    int DIALOG_TIME = 1;
    int DIALOG_DATE = 2;
    Calendar calendar = Calendar.getInstance();

    /**
     * These picker defaults are read when the activity object is constructed, before onCreate
     * restores the calendar, so the dialogs start at the construction-time clock rather than at
     * the saved reminder.
     */
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    String savedData;
    String savedText;

    String resourceTile;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        textView = (TextView) findViewById(R.id.textView2);
        editText = (EditText) findViewById(R.id.editText_rem);

        preferences = getSharedPreferences("name", Context.MODE_PRIVATE);
        savedData = preferences.getString("date", "");
        savedText = preferences.getString("edit.text", "");

        // The placeholder string and an empty value both leave the layout's own text in place, so
        // only a real saved reminder line is shown.
        if (!(savedData.equals(getResources().getString(R.string.miss_reminder)))&&!(savedData.equals(""))) {
           textView.setText(savedData);
        }

        editText.setText(savedText);
        // With nothing stored the calendar becomes 0 milliseconds, the epoch, which saveText
        // treats as past and does not schedule.
        calendar.setTimeInMillis(preferences.getLong("calendar", 0));

        addButton = (Button) findViewById(R.id.add_rem);
        addButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.save_rem);
        saveButton.setOnClickListener(this);
        deleteButton = (Button) findViewById(R.id.del_rem);
        deleteButton.setOnClickListener(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every pause saves and tries to schedule, including the pause caused by finish() from the
        // save button, so saving happens here rather than in onClick.
        saveText();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_rem:
                // Only the time dialog opens here; its listener opens the date dialog, so time is
                // always picked before date.
                showDialog(DIALOG_TIME);
                break;
            case R.id.save_rem:
                finish();
                break;
            case R.id.del_rem:
                Calendar nowCalendar = Calendar.getInstance();

                // Moving the calendar to now makes the next saveText see a time that is not in the
                // future and skip scheduling.
                calendar.setTimeInMillis(nowCalendar.getTimeInMillis());
                saveCalendar();

                AlarmManager myAlarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(Reminder.this, Alarm.class);
                // The same target class and request code 0 as in saveText make this PendingIntent
                // match the scheduled one, so cancel removes that alarm.
                pendingIntent = PendingIntent.getBroadcast(Reminder.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                myAlarm.cancel(pendingIntent);

                textView.setText(R.string.miss_reminder);

                Toast.makeText(getApplicationContext(), R.string.rem_deleted, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    void saveText() {

        preferences = getSharedPreferences("name", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        // The shown text is stored as is, so after a delete the placeholder string is saved and
        // onCreate recognises it and skips displaying it.
        editor.putString("date", textView.getText().toString());
        editor.putString("edit.text", editText.getText().toString());
        editor.putString("title.text", getResources().getString(R.string.reminder));
        editor.putLong("calendar", calendar.getTimeInMillis());

        editor.apply();

        Calendar c = Calendar.getInstance();

        // Only a strictly future time is scheduled.
        if (calendar.getTimeInMillis() > c.getTimeInMillis()) {
            AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent intent = new Intent(Reminder.this, Alarm.class);
            pendingIntent = PendingIntent.getBroadcast(Reminder.this, 0, intent, 0);
            // Setting an alarm with a matching PendingIntent replaces any earlier one, so repeated
            // pauses keep a single pending alarm.
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            Toast.makeText(getApplicationContext(), R.string.saved_reminder, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), R.string.incorrect, Toast.LENGTH_SHORT).show();
        }
    }

    void saveCalendar () {
        // getPreferences uses this activity's own preferences file, not the "name" file that
        // onCreate reads, so this value is separate from the one onCreate restores.
        preferences=getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();

        editor.putLong("calendar", calendar.getTimeInMillis());
        editor.commit();
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // showDialog creates each dialog once and reuses it afterwards, so the hour, minute, year,
        // month and day fields set only the values shown the first time.
        if (id == DIALOG_TIME) {
            // The final true selects the 24-hour clock.
            return new TimePickerDialog(this, timeSetListener, hour, minute, true);
        }else if (id == DIALOG_DATE) {
            return new DatePickerDialog(this, dateSetListener, year, month, day);
        }
        return super.onCreateDialog(id);
    }

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener () {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {
            hour = hourOfDay;
            minute = minuteOfHour;
            // Only hour and minute are set here; the date and the zeroing of seconds follow in
            // onDateSet.
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            showDialog(DIALOG_DATE);
        }

    };

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int yearChosen, int monthChosen, int dateChosen) {

            year = yearChosen;
            month = monthChosen;
            day = dateChosen;

            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DATE, day);
            // Zeroing seconds and milliseconds makes the alarm fire at the start of the chosen
            // minute.
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);


            String hourString;
            String minuteString;

            // Example: hour 7 and minute 5 give "07:05", while 14 and 30 stay "14:30".
            if (hour < 10) {
                hourString = "0" + Integer.toString(hour);
            } else {
                hourString = Integer.toString(hour);
            }
            if (minute < 10) {
                minuteString = "0" + Integer.toString(minute);
            } else {
                minuteString = Integer.toString(minute);
            }

            // Calendar months are zero-based
            textView.setText(getResources().getString(R.string.reminder_w_t) + "\n" + hourString + ":" + minuteString + "   " + day + "/" + (month + 1) + "/" + year);
            textView.setTextColor(getResources().getColor(R.color.black));

            Calendar nowCalendar = Calendar.getInstance();

            // A past choice is discarded by resetting to now and showing no reminder, so saving
            // later reports an incorrect time instead of scheduling.
            if(calendar.getTimeInMillis() > nowCalendar.getTimeInMillis()) {
                // A future choice is stored at once here, and saveText stores it again on pause
                // together with the texts.
                saveCalendar();
            } else {
                calendar.setTimeInMillis(nowCalendar.getTimeInMillis());
                textView.setText(R.string.miss_reminder);
                Toast.makeText(getApplicationContext(), R.string.incorrect_d, Toast.LENGTH_SHORT).show();
            }
        }
    };




    // Function, which generates notification
    public void generateNotification(Context context, String text, String title) {

        // Tapping the notification opens Edit, and FLAG_CANCEL_CURRENT replaces any earlier
        // PendingIntent with request code 0 for this intent.
        Intent notificationIntent = new Intent(context, Edit.class);

        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // resources class
        Resources res = context.getResources();
        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_notification2)
                // Large icon in the app
                .setLargeIcon(BitmapFactory.decodeResource(res, R.drawable.ic_launcher))
                // Time of notification
                .setWhen(System.currentTimeMillis())
                // Notification title and text
                .setContentTitle(title)
                .setContentText(text); // Текст уведомления

        // getNotification returns the built Notification object, so its LED fields can still be
        // set before posting.
        Notification notification = builder.getNotification();

        // The LED blinks blue, 700 ms on and 1000 ms off, and these fields only take effect with
        // FLAG_SHOW_LIGHTS added below.
        notification.ledARGB = Color.BLUE;
        notification.ledOffMS = 1000;
        notification.ledOnMS = 700;
        notification.flags = notification.flags | Notification.FLAG_SHOW_LIGHTS;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // The fixed id 203 makes each new notification replace the previous one instead of
        // stacking.
        notificationManager.notify(NOTIFY_ID, notification);
    }

}
