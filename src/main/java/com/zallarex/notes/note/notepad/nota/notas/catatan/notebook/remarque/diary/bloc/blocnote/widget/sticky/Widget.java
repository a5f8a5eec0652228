/*
 * Draws each home-screen note widget from the "widget_pref" preferences, keyed by widget id.
 * onUpdate opens that file once and calls updateWidget for every id. updateWidget fills in the
 * title, text and note id and wires two taps: the list area opens ConfigWidget to reconfigure the
 * widget, and the text opens Edit with the note id. onDeleted drops the text entry of each removed
 * widget.
 */
package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.RemoteViews;

import java.util.Arrays;

public class Widget extends AppWidgetProvider {

    final static String LOG_TAG = "myLogs";
    private static final int ACTIVITY_EDIT = 1;

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Log.d(LOG_TAG, "onEnabled");
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        Log.d(LOG_TAG, "onUpdate " + Arrays.toString(appWidgetIds));

        SharedPreferences sPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

        // An empty id array leaves every widget untouched.
        for (int widgetID : appWidgetIds) {
            updateWidget(context, appWidgetManager, sPref, widgetID);
        }
    }


    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);

        SharedPreferences.Editor editor = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE).edit();
        for (int widgetID : appWidgetIds) {
            editor.remove("widget_text_" + widgetID);
        }
        // commit writes synchronously before returning, so the removals are stored before the
        // broadcast ends.
        editor.commit();
    }


    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Log.d(LOG_TAG, "onDisabled");
    }


    static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                             SharedPreferences sPref, int widgetID) {
        Log.d(LOG_TAG, "updateWidget " + widgetID);

        String widgetTitle = sPref.getString("widget_title" + widgetID, null);
        String widgetText = sPref.getString("widget_text_" + widgetID, null);
        // A missing id yields 0, which is then shown and sent to Edit.
        Long noteID = sPref.getLong("widget_id" + widgetID, 0);

        // Without a stored title nothing is pushed, so an unconfigured widget keeps its initial
        // layout.
        if (widgetTitle != null) {
            RemoteViews widgetView = new RemoteViews(context.getPackageName(),
                    R.layout.widget);
            widgetView.setTextViewText(R.id.text_widget, widgetText);
            widgetView.setTextViewText(R.id.title_widget, widgetTitle);
            widgetView.setTextViewText(R.id.note_id, noteID.toString());

            Intent intent = new Intent(context, ConfigWidget.class);
            intent.setAction(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);

            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

            // Using the widget id as the request code gives each widget its own PendingIntent,
            // because intents that differ only in extras would otherwise share one.
            PendingIntent pIntent = PendingIntent.getActivity(context, widgetID, intent, 0);

            widgetView.setOnClickPendingIntent(R.id.open_list, pIntent);

            Intent intent2 = new Intent(context, Edit.class);
            intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

            intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);

            // The note id is sent under two keys, "_id" and "note_id".
            intent2.putExtra("_id", noteID);
            intent2.putExtra("widg_id", widgetID);
            intent2.putExtra("note_id", noteID);

            // FLAG_UPDATE_CURRENT overwrites the extras of an existing matching PendingIntent, so
            // a changed note id reaches Edit.
            PendingIntent pIntent2 = PendingIntent.getActivity(context, widgetID, intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            widgetView.setOnClickPendingIntent(R.id.text_widget, pIntent2);

            appWidgetManager.updateAppWidget(widgetID, widgetView);
        }

    }
}
