package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import android.appwidget.AppWidgetManager;

/**
 * Screen that a tap on a widget's text opens. It edits that widget's note as ConfigWidget does,
 * finding the widget under the "widg_id" extra that Widget sends it.
 */
public class Edit extends ConfigWidget {

    @Override
    int getWidgetID() {
        // Widget passes the id under "widg_id", not the launcher's extra. Without it the id is
        // INVALID_APPWIDGET_ID.
        return getIntent().getIntExtra("widg_id", AppWidgetManager.INVALID_APPWIDGET_ID);
    }
}
