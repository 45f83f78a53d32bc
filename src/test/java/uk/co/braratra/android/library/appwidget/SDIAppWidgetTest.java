/*
 * Drives the home-screen widget against a running player service. Two device tracks are added and
 * the service is started playing from the first. A widget is then created through Robolectric's
 * app-widget shadow, and its title and artist views are read. Clicking the widget's next button
 * must move the player to the second track and refresh the title. Clicking play/pause must then
 * stop playback. Track setup, service start and looper idling come from the base test case.
 */
package uk.co.braratra.android.library.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.service.SDIPlayerServiceTestCase;
import uk.co.braratra.android.library.service.playerservice.SDIPlayerServiceUtil;

/**
 * The home-screen widget over the player service playing device tracks.
 */
@RunWith(RobolectricTestRunner.class)
public class SDIAppWidgetTest extends SDIPlayerServiceTestCase {

    /**
     * Casts the found view, so the id must name a TextView in the widget layout or a
     * ClassCastException follows.
     */
    private static String text(final View widget, final int id) {
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCurrentTrackAndItsButtonsDriveThePlayer() throws Exception {
        final long[] ids = addDeviceTracks("One", "Two");
        startService();
        mLauncher.playTracks(ids, new SDIPlayerServiceUtil.QueueParams(0, true, true));
        // Lets the play request take effect before the widget is created, so its first render
        // shows track One.
        idleFor(1000);

        final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(mApp));
        final int widgetId = widgets.createWidget(SDIAppWidget.class, R.layout.util_app_widget);
        // The widget's view is fetched again for each check, so every assertion sees the latest
        // update pushed to it.
        assertEquals("One", text(widgets.getViewFor(widgetId), R.id.util_app_widget_title));
        assertEquals("Test Artist", text(widgets.getViewFor(widgetId), R.id.util_app_widget_artist));

        // next, then pause, from the widget's buttons
        widgets.getViewFor(widgetId).findViewById(R.id.util_app_widget_next).performClick();
        // The track change needs a second of looper time before the model and the widget reflect
        // Two.
        idleFor(1000);
        assertEquals("Two", playerModel().getCurrentItem().getTrackTitle());
        assertTrue(playerModel().isPlaying());
        assertEquals("Two", text(widgets.getViewFor(widgetId), R.id.util_app_widget_title));
        widgets.getViewFor(widgetId).findViewById(R.id.util_app_widget_play_pause).performClick();
        // Idling alone is enough for the pause to reach the model.
        idle();
        assertFalse(playerModel().isPlaying());
    }
}
