/*
 * Places widgets on a shadow app-widget manager and runs the three note screens against them:
 * ConfigWidget as the launcher's configure step, Edit from a tap on a widget's text, and
 * ConfigWidget again from open_list. Checks read the views each widget last drew and the
 * "widget_pref" keys, "widget_title" plus the id and "widget_text_" plus the id. Only the text key
 * has an underscore before the id, so checks must match ConfigWidget's spelling exactly. Deletion
 * is tested by calling Widget's onReceive directly.
 */
package com.zallarex.notes.note.notepad.nota.notas.catatan.notebook.remarque.diary.bloc.blocnote.widget.sticky;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));
    private final SharedPreferences sPref = context.getSharedPreferences("widget_pref", Context.MODE_PRIVATE);

    /**
     * getViewFor inflates the views last sent for that widget id, so this reads what the widget
     * currently shows.
     */
    private String shown(int widgetID, int viewID) {
        return ((TextView) widgets.getViewFor(widgetID).findViewById(viewID)).getText().toString();
    }

    /** Starts the screen on the intent, types the title and text and saves them. */
    private static ConfigWidget save(Class<? extends ConfigWidget> screen, Intent intent, String title, String text) {
        // Takes the screen class because Edit extends ConfigWidget and shares its layout ids, so
        // one helper saves through either.
        ConfigWidget activity = Robolectric.buildActivity(screen, intent).setup().get();
        ((EditText) activity.findViewById(R.id.title_edit)).setText(title);
        ((EditText) activity.findViewById(R.id.text_edit)).setText(text);
        activity.findViewById(R.id.save_widget).performClick();
        return activity;
    }

    /** Taps the widget's view and answers the activity the tap starts. */
    private Intent tap(int widgetID, int viewID) {
        widgets.getViewFor(widgetID).findViewById(viewID).performClick();
        // Runs queued work so the click's pending intent has started its activity before it is
        // read.
        ShadowLooper.idleMainLooper();
        return shadowOf(context).getNextStartedActivity();
    }

    /** Opens ConfigWidget as the launcher does when a widget is placed, and saves it. */
    private void configure(int widgetID, String title, String text) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setPackage(context.getPackageName())
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetID);
        // Resolving the configure action inside this package proves the manifest routes it to
        // ConfigWidget.
        assertEquals(ConfigWidget.class.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConfigWidget activity = save(ConfigWidget.class, intent, title, text);
        // RESULT_OK with the same widget id replaces the RESULT_CANCELED that onCreate sets first,
        // so the launcher keeps the widget.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetID, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void eachPlacedWidgetShowsWhatItsConfigurationSaved() {
        // Two widgets show that each id keeps its own title and text keys and neither overwrites
        // the other.
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        configure(ids[0], "Shop", "Milk");
        configure(ids[1], "Work", "Call Ann");

        assertEquals("Shop", shown(ids[0], R.id.title_widget));
        assertEquals("Milk", shown(ids[0], R.id.text_widget));
        assertEquals("Work", shown(ids[1], R.id.title_widget));
        assertEquals("Call Ann", shown(ids[1], R.id.text_widget));
    }

    @Test
    public void leavingTheConfigurationUnsavedCancelsIt() {
        Intent intent = new Intent(context, ConfigWidget.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
        Activity activity = Robolectric.buildActivity(ConfigWidget.class, intent).setup().get();
        // Backing out without saving leaves the cancel result set in onCreate, telling the
        // launcher to drop the unconfigured widget.
        activity.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void updateDrawsOnlyConfiguredWidgets() {
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        // Only the first widget gets stored text, so the update broadcast must leave the second
        // one without a title.
        sPref.edit().putString("widget_title" + ids[0], "Shop").putString("widget_text_" + ids[0], "Milk").commit();

        context.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        ShadowLooper.idleMainLooper();
        assertEquals("Shop", shown(ids[0], R.id.title_widget));
        assertEquals("Milk", shown(ids[0], R.id.text_widget));
        assertEquals("0", shown(ids[0], R.id.note_id));
        assertEquals("", shown(ids[1], R.id.title_widget));
    }

    @Test
    public void tappingTheTextOpensEditOnThatNote() {
        int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
        configure(ids[1], "Shop", "Milk");

        // The tap's intent carries the widget id under the "widg_id" extra that Edit reads, so
        // saving through Edit rewrites that widget's keys and redraws it.
        Intent intent = tap(ids[1], R.id.text_widget);
        assertEquals(Edit.class.getName(), intent.getComponent().getClassName());
        save(Edit.class, intent, "Shop", "Milk and bread");
        assertEquals("Milk and bread", sPref.getString("widget_text_" + ids[1], null));
        assertEquals("Milk and bread", shown(ids[1], R.id.text_widget));
    }

    @Test
    public void openListOpensTheConfigurationOnThatWidget() {
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        configure(id, "Shop", "Milk");

        Intent intent = tap(id, R.id.open_list);
        assertEquals(ConfigWidget.class.getName(), intent.getComponent().getClassName());
        // open_list passes the id as EXTRA_APPWIDGET_ID, so ConfigWidget loads the stored title
        // and text into its fields.
        ConfigWidget activity = Robolectric.buildActivity(ConfigWidget.class, intent).setup().get();
        assertEquals("Shop", ((EditText) activity.findViewById(R.id.title_edit)).getText().toString());
        assertEquals("Milk", ((EditText) activity.findViewById(R.id.text_edit)).getText().toString());
    }

    @Test
    public void removingAWidgetRemovesItsText() {
        int id = widgets.createWidget(Widget.class, R.layout.widget);
        configure(id, "Shop", "Milk");

        // Sends the deleted action for a single id straight to Widget; only the text key is
        // checked to be gone afterwards.
        new Widget().onReceive(context, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        assertFalse(sPref.contains("widget_text_" + id));
    }
}
