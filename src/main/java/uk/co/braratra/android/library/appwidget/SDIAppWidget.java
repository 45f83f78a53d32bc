/*
 * App widget provider that refreshes the widgets through SDIAppWidgetUtil with the application
 * model, both when the first widget is enabled and on each update broadcast.
 */
package uk.co.braratra.android.library.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.util.SDIAppWidgetUtil;

public class SDIAppWidget extends AppWidgetProvider {

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        // updates on enable
        SDIAppWidgetUtil.updateWidgets(context, SDIApplication.getApplicationModel());
    }

    /**
     * The manager and appWidgetIds are ignored, so every update call refreshes the widgets the
     * same way.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // updates on update
        SDIAppWidgetUtil.updateWidgets(context, SDIApplication.getApplicationModel());
    }
}
