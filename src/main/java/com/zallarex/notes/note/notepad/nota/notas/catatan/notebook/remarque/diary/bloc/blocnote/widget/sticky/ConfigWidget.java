package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

/**
 * Screen for one widget's note: the launcher opens it when the widget is placed, and the widget's
 * open_list button opens it later. Saving stores the title and text under the keys Widget reads
 * and redraws that widget.
 */
public class ConfigWidget extends AppCompatActivity implements View.OnClickListener {

    /**
     * Fixed in onCreate and used for every preference key and for the result, so one screen
     * instance edits exactly one widget.
     */
    int widgetID;
    Intent resultValue;
    SharedPreferences sPref;
    EditText titleText;
    EditText noteText;
    Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_widget);

        // Edit overrides the lookup. Without the extra the id is INVALID_APPWIDGET_ID, and the
        // keys then end in that value.
        widgetID = getWidgetID();
        resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Leaving without saving answers a cancel, so the launcher drops a widget never set up.
        setResult(RESULT_CANCELED, resultValue);

        sPref = getSharedPreferences("widget_pref", Context.MODE_PRIVATE);
        titleText = (EditText) findViewById(R.id.title_edit);
        // The title key has no underscore before the id but the text key does. Widget and the
        // tests read these exact spellings.
        titleText.setText(sPref.getString("widget_title" + widgetID, ""));
        noteText = (EditText) findViewById(R.id.text_edit);
        noteText.setText(sPref.getString("widget_text_" + widgetID, ""));

        saveButton = (Button) findViewById(R.id.save_widget);
        saveButton.setOnClickListener(this);
    }

    int getWidgetID() {
        return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    @Override
    public void onClick(View v) {
        SharedPreferences.Editor editor = sPref.edit();
        editor.putString("widget_title" + widgetID, titleText.getText().toString());
        editor.putString("widget_text_" + widgetID, noteText.getText().toString());
        editor.commit();

        Widget.updateWidget(this, AppWidgetManager.getInstance(this), sPref, widgetID);

        // Only a save turns the cancel into OK, with the same widget id, after the widget has been
        // redrawn.
        setResult(RESULT_OK, resultValue);
        finish();
    }
}
