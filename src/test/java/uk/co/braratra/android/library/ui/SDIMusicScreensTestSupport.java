package uk.co.braratra.android.library.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.view.WindowManagerGlobal;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.SDITestRunListener;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDIPlaylistTrack;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.android.library.service.SDIPlayerService;
import uk.co.braratra.android.library.service.SDIPlayerServiceTestCase.MediaStoreStandIn;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.service.SDILocalTrackUpdater;
import uk.co.braratra.android.library.service.SDILockerTrackUpdater;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;
import uk.co.braratra.commons.eo.server.login.launcher.SCMServerLoginJobLauncher;

/**
 * The music screens' tests' library, filled by the app's own jobs (the locker sync against the
 * server stand-in, the device scan over a media store stand-in), and what the screens show.
 */
public final class SDIMusicScreensTestSupport {

    private SDIMusicScreensTestSupport() {
    }

    public static SQLiteDatabase db() {
        return SDIApplication.getDatabaseHelper().getWritableDatabase();
    }

    /**
     * Signs ann in as the sign-in screen does and syncs her locker as the data hub's job does:
     * Harbour Lights (The Quayside: Low Tide, Gulls), Ada Fenn's Milestone and Kilns' Ember.
     */
    public static void syncLocker() throws Exception {
        final SCMLoginUserJob.Result result = SDIApplication.getObjectGraph().get(SCMServerLoginJobLauncher.class).loginUser("ann@example.com", "ann-pass", "34");
        SDIApplication.getApplicationModel().setUser(null, "ann@example.com", result.getAccessToken().getToken(), result.getAccessToken().getTokenSecret());
        new SDILockerTrackUpdater(RuntimeEnvironment.getApplication(), db()).sync(false);
    }

    /**
     * Puts the titles on the device as one album of one artist (each album its own artist id) and
     * scans the device's music in as the data hub's job does.
     *
     * @return The tracks' row ids, in the order given.
     */
    public static long[] scanDeviceAlbum(final String artist, final String album, final String... titles) throws Exception {
        final long firstId = putDeviceAlbum(artist, album, titles);
        new SDILocalTrackUpdater(RuntimeEnvironment.getApplication(), db()).updateFromSdCard(true);
        final long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            ids[i] = SDITrack.findBySdiId(db(), firstId + i, 1).getId();
        }
        return ids;
    }

    /**
     * Puts the titles on the device as one album of one artist, not yet scanned in.
     *
     * @return The first track's media store id (the others follow it).
     */
    public static long putDeviceAlbum(final String artist, final String album, final String... titles) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        if (sMediaStoreApp != app) {
            sMediaStoreApp = app;
            ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
        }
        final long albumId = 8 + DatabaseUtils.queryNumEntries(MediaStoreStandIn.sDb, "audio", "track = 1");
        final long firstId = 100 + DatabaseUtils.queryNumEntries(MediaStoreStandIn.sDb, "audio");
        for (int i = 0; i < titles.length; i++) {
            final File file = new File(app.getFilesDir(), titles[i] + ".mp3");
            Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
            final ContentValues values = new ContentValues();
            values.put("_id", firstId + i);
            values.put("title", titles[i]);
            values.put("artist", artist);
            values.put("artist_id", albumId);
            values.put("album", album);
            values.put("album_id", albumId);
            values.put("mime_type", "audio/mpeg");
            values.put("date_modified", 1);
            values.put("_data", file.getAbsolutePath());
            values.put("track", i + 1);
            values.put("duration", 200_000);
            values.put("is_music", 1);
            MediaStoreStandIn.sDb.insert("audio", null, values);
        }
        return firstId;
    }

    private static Application sMediaStoreApp;
    private static ServiceController<SDIPlayerService> sPlayer;
    private static Application sPlayerApp;
    private static int sPlayerStartId;

    /**
     * Creates the player service, as the system does on the app's first command; from then on
     * {@link #idle()} hands it the commands the app sends.
     */
    public static SDIPlayerService startPlayerService() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200_000, 100));
        // what the app's storage folder service does when the storage is mounted
        try {
            new SDIUpdateStorageFoldersJob().runJob(RuntimeEnvironment.getApplication(), new Bundle(), null);
        } catch (final Exception e) {
            throw new AssertionError(e);
        }
        sPlayer = Robolectric.buildService(SDIPlayerService.class).create();
        sPlayerApp = RuntimeEnvironment.getApplication();
        sPlayerStartId = 0;
        idle();
        return sPlayer.get();
    }

    public static SDIPlayerModel playerModel() {
        return SDIApplication.getApplicationModel().getPlayerModel();
    }

    /**
     * Waits for the player to have a current track (the songs are read for the queue on a thread
     * of their own).
     */
    public static void awaitCurrentItem() throws InterruptedException {
        for (int i = 0; i < 100 && playerModel().getCurrentItem() == null; i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * @return The titles of the player's queue.
     */
    public static List<String> playQueueTitles() {
        final List<String> titles = new ArrayList<String>();
        for (final SDIPlayableItem item : playerModel().getPlayQueue()) {
            titles.add(item.getTrackTitle());
        }
        return titles;
    }

    /**
     * @return How many async tasks of this test are running (the run listener leaves out those
     * that earlier tests left running in the shared pool).
     */
    private static int activeTasks() {
        try {
            final Class<?> listener = ClassLoader.getSystemClassLoader().loadClass(SDITestRunListener.class.getName());
            return (Integer) listener.getMethod("activeTasksOfThisTest", ThreadPoolExecutor.class).invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main looper, the async tasks and the player service (when started) until all stay
     * quiet. It gives up when no async task has ended for 20 s while one runs (or after two
     * minutes in all).
     */
    public static void idle() {
        final Application app = RuntimeEnvironment.getApplication();
        final long end = System.currentTimeMillis() + 120_000;
        long deadline = System.currentTimeMillis() + 20_000;
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long tasksDone = pool.getCompletedTaskCount();
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > Math.min(deadline, end)) {
                throw new AssertionError("the screen never went quiet");
            }
            // a machine slower than this one takes longer, but goes on ending tasks
            final long done = pool.getCompletedTaskCount();
            if (done != tasksDone) {
                tasksDone = done;
                deadline = System.currentTimeMillis() + 20_000;
            }
            boolean busy = activeTasks() > 0;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = true;
            }
            if (sPlayer != null && sPlayerApp == app) {
                final List<Intent> others = new ArrayList<Intent>();
                Intent intent;
                while ((intent = shadowOf(app).getNextStartedService()) != null) {
                    if (SDIPlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                        sPlayer.get().onStartCommand(intent, 0, ++sPlayerStartId);
                        busy = true;
                    } else {
                        others.add(intent);
                    }
                }
                for (final Intent other : others) {
                    app.startService(other);
                }
                // waits for what the service's thread has queued, running the main looper meanwhile
                // (the service's thread waits on it, e.g. to start the media player)
                final CountDownLatch drained = new CountDownLatch(1);
                sPlayer.get().getHandler().post(drained::countDown);
                try {
                    while (!drained.await(5, TimeUnit.MILLISECONDS)) {
                        shadowOf(Looper.getMainLooper()).idle();
                    }
                } catch (final InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            quiet = busy ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (final InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the screen's player panel slide to its end (it moves on as the views are drawn).
     */
    public static void settle(final Activity activity) {
        final View window = activity.getWindow().getDecorView();
        final Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            window.draw(canvas);
        }
    }

    /**
     * Presses a button (DialogInterface.BUTTON_POSITIVE...) of the dialog fragment shown under the
     * tag.
     */
    public static void pressDialogButton(final FragmentManager fragmentManager, final String tag, final int which) {
        final Dialog dialog = ((DialogFragment) fragmentManager.findFragmentByTag(tag)).getDialog();
        if (dialog instanceof android.app.AlertDialog) {
            ((android.app.AlertDialog) dialog).getButton(which).performClick();
        } else {
            ((android.support.v7.app.AlertDialog) dialog).getButton(which).performClick();
        }
        idle();
    }

    /**
     * @return The titles of the playlist's tracks, in order.
     */
    public static List<String> playlistTitles(final String playlistName) {
        final List<String> titles = new ArrayList<String>();
        for (final long trackId : SDIPlaylistTrack.getTrackIds(db(), SDIPlaylist.findByName(playlistName).getId())) {
            titles.add(SDITrack.findById(db(), trackId).getTitle());
        }
        return titles;
    }

    /**
     * Starts the screen a click started, with the intent the app built for it.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startNextActivity(final Activity from) throws Exception {
        final Intent intent = shadowOf(from).getNextStartedActivity();
        final T activity = Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        idle();
        return activity;
    }

    /**
     * @return The menu of the fragment's action mode (started by a long click on a row).
     */
    public static Menu actionModeMenu(final Fragment fragment) throws Exception {
        for (Class<?> type = fragment.getClass(); type != null; type = type.getSuperclass()) {
            for (final Field field : type.getDeclaredFields()) {
                if (field.getType() == ActionMode.class) {
                    field.setAccessible(true);
                    return ((ActionMode) field.get(fragment)).getMenu();
                }
            }
        }
        throw new AssertionError("no action mode");
    }

    /**
     * @return The first view of the type in the tree.
     */
    public static <T extends View> T findView(final View view, final Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final T found = findView(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Chooses the item with the title in the popup menu shown last.
     */
    public static void choosePopupMenuItem(final String title) {
        idle();
        final List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        final ListView list = findView(windows.get(windows.size() - 1), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            final List<String> texts = rowTexts(list, R.id.title);
            if (title.equals(texts.get(i))) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Taps the screen's more button, then "Add to", the dialog's first row (a new playlist), and
     * saves the new playlist under the name.
     */
    public static void addToNewPlaylist(final Activity screen, final String playlistName) {
        screen.findViewById(R.id.more_items_button).performClick();
        choosePopupMenuItem("Add to");
        final AlertDialog addTo = (AlertDialog) ShadowDialog.getLatestDialog();
        addTo.getListView().performItemClick(addTo.getListView().getChildAt(0), 0, 0);
        idle();
        final AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        findView(save.getWindow().getDecorView(), EditText.class).setText(playlistName);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * @return The primary texts of the list's rows (each row's R.id.primary_textview, or the
     * given id), in order.
     */
    public static List<String> rowTexts(final ViewGroup list, final int textId) {
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            final TextView text = (TextView) list.getChildAt(i).findViewById(textId);
            if (text != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    public static List<String> rowTexts(final ViewGroup list) {
        return rowTexts(list, R.id.primary_textview);
    }

    /**
     * @return The words the view draws itself, as it is drawn now (none while it is hidden).
     */
    public static List<String> drawnTexts(final View view) {
        final Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        final List<String> texts = new ArrayList<String>();
        if (view.isShown()) {
            view.draw(canvas);
        }
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }
}
