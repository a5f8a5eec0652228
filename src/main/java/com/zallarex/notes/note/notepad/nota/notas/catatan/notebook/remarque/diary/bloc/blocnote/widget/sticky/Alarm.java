package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * Receives the alarm that Reminder arms and shows the reminder's title and text, as saveText
 * stored them in the "name" preferences, as a notification.
 */
public class Alarm extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences preferences = context.getSharedPreferences("name", Context.MODE_PRIVATE);
        // The text is passed before the title. A key that saveText never wrote is read as an empty
        // string, never null.
        new Reminder().generateNotification(context, preferences.getString("edit.text", ""),
                preferences.getString("title.text", ""));
    }
}
