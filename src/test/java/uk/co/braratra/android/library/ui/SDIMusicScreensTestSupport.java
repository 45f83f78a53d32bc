package uk.co.braratra.android.library.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.SDITrack;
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
     * Puts the titles on the device as one album of one artist and scans them in as the data hub's
     * job does.
     *
     * @return The tracks' row ids, in the order given.
     */
    public static long[] scanDeviceAlbum(final String artist, final String album, final String... titles) throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final MediaStoreStandIn mediaStore = new MediaStoreStandIn();
        ShadowContentResolver.registerProviderInternal("media", mediaStore);
        for (int i = 0; i < titles.length; i++) {
            final File file = new File(app.getFilesDir(), titles[i] + ".mp3");
            Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
            final ContentValues values = new ContentValues();
            values.put("_id", 100 + i);
            values.put("title", titles[i]);
            values.put("artist", artist);
            values.put("artist_id", 7);
            values.put("album", album);
            values.put("album_id", 8);
            values.put("mime_type", "audio/mpeg");
            values.put("date_modified", 1);
            values.put("_data", file.getAbsolutePath());
            values.put("track", i + 1);
            values.put("duration", 200_000);
            values.put("is_music", 1);
            mediaStore.mDb.insert("audio", null, values);
        }
        new SDILocalTrackUpdater(app, db()).updateFromSdCard(true);
        final long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            ids[i] = SDITrack.findBySdiId(db(), 100 + i, 1).getId();
        }
        return ids;
    }

    /**
     * Runs the main looper and the async tasks until all stay quiet.
     */
    public static void idle() {
        final long deadline = System.currentTimeMillis() + 20_000;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the screen never went quiet");
            }
            boolean busy = ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                busy = true;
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
     * The device's media store: audio and album rows in an in-memory table, queried with the
     * caller's selection.
     */
    public static final class MediaStoreStandIn extends ContentProvider {

        final SQLiteDatabase mDb = SQLiteDatabase.create(null);

        public MediaStoreStandIn() {
            mDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                    + " mime_type TEXT, date_modified INTEGER, _data TEXT, track INTEGER, duration INTEGER, is_music INTEGER)");
            mDb.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT, artist TEXT)");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            return mDb.query(uri.getPath().contains("albums") ? "albums" : "audio", projection, selection, selectionArgs, null, null, sortOrder);
        }

        @Override
        public String getType(final Uri uri) {
            return null;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            return null;
        }

        @Override
        public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
            return 0;
        }
    }
}
