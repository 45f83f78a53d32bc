/*
 * Tests behaviour shared by the app's screens, through the downloads screen. It covers the toolbar
 * as action bar with its offline label and an up button that finishes, the player menu adding the
 * playing item to the wishlist with a snackbar, and the player panel showing on resume once the
 * player holds an item. It also checks that the player service is told only after no activity has
 * stayed started for a delay. downloads builds the screen and idles the main looper.
 * startedServices drains the application's started services into strings, so a test can first
 * clear them and later check them.
 */
package uk.co.braratra.android.library.ui.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.ui.SDIDownloadTrackListActivity;
import uk.co.braratra.android.library.ui.SDIMusicScreensTestSupport;
import uk.co.braratra.android.library.ui.helper.SDIOneShotPlayableItem;

/**
 * The base activity through a screen of the app (downloads).
 */
@RunWith(RobolectricTestRunner.class)
public class SDIBaseActivityTest {

    static {
        // Started before any activity is built, so the screens built here have a server to reach.
        SDITestServer.start();
    }

    private static ActivityController<SDIDownloadTrackListActivity> downloads() {
        final ActivityController<SDIDownloadTrackListActivity> controller = Robolectric.buildActivity(SDIDownloadTrackListActivity.class).setup();
        // Idling runs what the screen posted during creation before a test looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /**
     * The services started since the last call, as their component and action.
     */
    private static List<String> startedServices() {
        final List<String> services = new ArrayList<>();
        Intent intent;
        // Each call consumes the recorded intents, so calling it only to clear earlier starts is
        // enough. An intent without an action reads as null in the string.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            services.add(intent.getComponent().getClassName() + " " + intent.getAction());
        }
        return services;
    }

    @Test
    public void toolbarIsTheActionBarAndItsUpButtonLeaves() {
        // A null active network means no connection, which is what makes the screen show its
        // offline label.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        final SDIDownloadTrackListActivity activity = downloads().get();
        final Toolbar toolbar = activity.getToolbar();
        // offline: the label under the toolbar says so
        assertEquals(View.VISIBLE, activity.findViewById(R.id.offline_textview).getVisibility());

        assertSame(activity.findViewById(R.id.toolbar), toolbar);
        assertEquals(activity.getString(R.string.downloads), toolbar.getTitle().toString());

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The up button is the toolbar child that is an ImageButton showing the navigation
            // icon; it is found by matching that drawable.
            if (toolbar.getChildAt(i) instanceof ImageButton && ((ImageButton) toolbar.getChildAt(i)).getDrawable() == toolbar.getNavigationIcon()) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playerMenuAddsThePlayingItemToTheWishlistAndSaysSoInASnackbar() {
        final SDIDownloadTrackListActivity activity = downloads().get();
        // Gives the player model a current item, a local file, so the menu has something to add.
        SDIApplication.getApplicationModel().getPlayerModel().new Writer().onTrackChanged(new SDIOneShotPlayableItem("/sdcard/Music/own.mp3", false));
        // Drains the services started so far, so the check below sees only what the menu selection
        // started.
        startedServices();

        activity.onMenuItemSelected(SDIBaseActivity.MENU_ITEM_ADD_TO_WISHLIST);
        shadowOf(Looper.getMainLooper()).idle();

        // The wishlist change is started through an intent service with no action, hence the
        // trailing null.
        assertTrue(startedServices().contains(SDIDatabaseJobLauncher.AddProductsToWishlistIntentService.class.getName() + " null"));
        // The snackbar's text view is looked up from the root view of the snackbar container.
        final TextView text = (TextView) activity.getSnackbarContainer().getRootView().findViewById(R.id.snackbar_text);
        assertEquals(activity.getString(R.string.added_to_wishlist), text.getText().toString());
    }

    @Test
    public void playerBarShowsOnResumeWhileThePlayerHasAnItem() {
        final ActivityController<SDIDownloadTrackListActivity> controller = downloads();
        final SlidingUpPanelLayout panel = (SlidingUpPanelLayout) controller.get().findViewById(R.id.player_sliding_layout);
        // nothing to play: the panel is hidden
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, panel.getPanelState());

        SDIApplication.getApplicationModel().getPlayerModel().new Writer().onTrackChanged(new SDIOneShotPlayableItem("/sdcard/Music/own.mp3", false));
        // The panel is expected to show only on resume, so the activity is paused and resumed
        // after the item is set.
        controller.pause().resume();
        // Lets the panel's pending layout run before its state is read.
        SDIMusicScreensTestSupport.settle(controller.get());
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
    }

    @Test
    public void playerIsToldOnceNoActivityIsLeftStarted() {
        // activities other tests left started are let go first
        while (SDIActivityManager.getActivityCount() > 0) {
            // Each call lowers the started count by one until it reaches zero.
            SDIActivityManager.onActivityStopped(null);
        }
        // Three seconds of looper time let any pending notice from those stops run before the
        // services are drained.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        startedServices();
        final String told = SDIPlayerService.class.getName() + " no_activities";

        final ActivityController<SDIDownloadTrackListActivity> first = downloads();
        // The count rises by one when the screen starts and falls by one when it stops.
        assertEquals(1, SDIActivityManager.getActivityCount());
        first.pause().stop();
        assertEquals(0, SDIActivityManager.getActivityCount());
        // another starts within the delay: the player is not told
        final ActivityController<SDIDownloadTrackListActivity> second = downloads();
        // Three seconds pass the delay, yet the second start kept the player from being told.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(startedServices().contains(told));

        second.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // With no activity started for the whole delay, the player service now receives the
        // no_activities action.
        assertTrue(startedServices().contains(told));
    }
}
