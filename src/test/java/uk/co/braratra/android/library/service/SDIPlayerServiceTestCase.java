package uk.co.braratra.android.library.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.android.SDITestServer;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateStorageFoldersJob;
import uk.co.braratra.android.library.model.SDIPlayerModel;
import uk.co.braratra.commons.eo.server.login.SCMLoginUserJob;

/**
 * Runs the player service as the app does: the launcher's intents are handed to the service the
 * test created, and the service's worker thread, the main looper and the background jobs are run
 * until all is quiet. Device tracks come from a media store stand-in (an in-memory table) that
 * the app's own updater reads into the library. The service's classes are instrumented so that
 * their clock is the test's.
 */
@Config(instrumentedPackages = "uk.co.braratra.android.library.service")
public abstract class SDIPlayerServiceTestCase {

    protected static final SDITestServer SERVER = SDITestServer.start();

    protected Application mApp;
    protected SDIPlayerServiceLauncher mLauncher;
    protected ServiceController<SDIPlayerService> mController;
    protected final List<ShadowMediaPlayer> mMediaPlayers = new ArrayList<>();
    private int mStartId;

    @Before
    public void setUpPlayer() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        mLauncher = new SDIPlayerServiceLauncher(mApp);
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200_000, 100));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mMediaPlayers.add(shadow));
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreStandIn());
        // what the app's storage folder service does when the storage is mounted
        new SDIUpdateStorageFoldersJob().runJob(mApp, new Bundle(), null);
    }

    @After
    public void tearDownPlayer() {
        if (mController != null) {
            mController.destroy();
        }
        for (final ServiceController<? extends Service> served : mServed.values()) {
            if (served != null) {
                served.destroy();
            }
        }
    }

    /**
     * Puts device tracks in the media store and lets the app's updater read them into the library.
     *
     * @return The tracks' library ids, in the order given.
     */
    protected long[] addDeviceTracks(final String... titles) throws Exception {
        for (int i = 0; i < titles.length; i++) {
            final java.io.File file = new java.io.File(mApp.getFilesDir(), titles[i] + ".mp3");
            java.nio.file.Files.write(file.toPath(), new byte[]{1, 2, 3, 4});
            final ContentValues values = new ContentValues();
            values.put("_id", 100 + i);
            values.put("title", titles[i]);
            values.put("artist", "Test Artist");
            values.put("artist_id", 7);
            values.put("album", "Test Album");
            values.put("album_id", 8);
            values.put("mime_type", "audio/mpeg");
            values.put("date_modified", 1);
            values.put("_data", file.getAbsolutePath());
            values.put("track", i + 1);
            values.put("duration", 200_000);
            values.put("is_music", 1);
            MediaStoreStandIn.sDb.insert("audio", null, values);
        }
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
        new SDILocalTrackUpdater(mApp, db).updateFromSdCard(true);
        final long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            try (Cursor cursor = db.rawQuery("SELECT _id FROM sditrack WHERE sdiid = ?", new String[]{Long.toString(100 + i)})) {
                cursor.moveToFirst();
                ids[i] = cursor.getLong(0);
            }
        }
        return ids;
    }

    /**
     * Signs the user in as the login screen does.
     */
    protected void signIn(final String email, final String password) throws Exception {
        final SCMLoginUserJob.Result result = new SCMLoginUserJob(mApp).runJob(SCMLoginUserJob.createArguments(email, password, new LoginConfig()), null);
        SDIApplication.getApplicationModel().setUser(null, email, result.getAccessToken().getToken(), result.getAccessToken().getTokenSecret());
    }

    /**
     * Signs the user in, then syncs the locker as the login screen does next.
     *
     * @return The library id of the locker track with this shop id.
     */
    protected long signInAndSyncLocker(final String email, final String password, final long shopTrackId) throws Exception {
        signIn(email, password);
        SDIApplication.startLockerSync(true);
        final SQLiteDatabase db = SDIApplication.getDatabaseHelper().getReadableDatabase();
        for (final long deadline = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < deadline; ) {
            ShadowPausedLooper.idleMainLooper();
            try (Cursor cursor = db.rawQuery("SELECT _id FROM sditrack WHERE sdiid = ? AND tracktype = 0", new String[]{Long.toString(shopTrackId)})) {
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the locker sync brought no track " + shopTrackId);
    }

    static final class LoginConfig implements SCMLoginUserJob.LoginConfig {

        @Override
        public String getShopId() {
            return SDIApplication.getPreferencesModel().getShopId();
        }

        @Override
        public JSATuple<String, String> getOauthCredentials() {
            return SDIApplication.getOAuthConsumerCredentials();
        }
    }

    /**
     * Creates the service as the system does on its first start command.
     */
    protected SDIPlayerService startService() {
        mController = Robolectric.buildService(SDIPlayerService.class).create();
        idle();
        return mController.get();
    }

    /**
     * Hands the intents the app sent to the player service and to the services the test serves,
     * and runs the main looper while the player's thread (which may wait on the main thread), its
     * queue reload and the background tasks work, until all stay quiet.
     */
    protected void idle() {
        final long deadline = System.currentTimeMillis() + 30_000;
        for (int quiet = 0; quiet < 3; ) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("the player service never went quiet");
            }
            boolean busy = pump();
            if (mController != null && (!shadowOf(mController.get().getHandler().getLooper()).isIdle() || mController.get().isReloadingQueue())) {
                busy = true;
            }
            if (((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0) {
                busy = true;
            }
            quiet = busy ? 0 : quiet + 1;
            sleep();
        }
    }

    /**
     * Waits (handing on intents and running the main looper) until the condition holds.
     */
    protected void await(final BooleanSupplier condition) {
        for (final long deadline = System.currentTimeMillis() + 30_000; !condition.getAsBoolean(); sleep()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("waited in vain");
            }
            pump();
        }
    }

    /**
     * Services other than the player that the test lets the app start.
     */
    protected final Map<Class<? extends Service>, ServiceController<? extends Service>> mServed = new HashMap<>();

    /**
     * @return Whether anything was done: intents handed on or main looper tasks run.
     */
    private boolean pump() {
        boolean busy = false;
        Intent intent;
        while ((intent = shadowOf(mApp).getNextStartedService()) != null) {
            final String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (mController != null && SDIPlayerService.class.getName().equals(name)) {
                mController.get().onStartCommand(intent, 0, ++mStartId);
                busy = true;
            }
            for (final Map.Entry<Class<? extends Service>, ServiceController<? extends Service>> served : mServed.entrySet()) {
                if (served.getKey().getName().equals(name)) {
                    if (served.getValue() == null) {
                        served.setValue(Robolectric.buildService(served.getKey()).create());
                    }
                    served.getValue().get().onStartCommand(intent, 0, ++mStartId);
                    busy = true;
                }
            }
        }
        if (!shadowOf(Looper.getMainLooper()).isIdle()) {
            ShadowPausedLooper.idleMainLooper();
            busy = true;
        }
        return busy;
    }

    private static void sleep() {
        try {
            Thread.sleep(2);
        } catch (final InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets time pass on every looper.
     */
    protected void idleFor(final long millis) {
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        idle();
    }

    protected static SDIPlayerModel playerModel() {
        return SDIApplication.getApplicationModel().getPlayerModel();
    }

    /**
     * @return The media player that holds the current item (started or prepared last).
     */
    protected ShadowMediaPlayer currentMediaPlayer() {
        for (final ShadowMediaPlayer player : mMediaPlayers) {
            if (player.getState() == ShadowMediaPlayer.State.STARTED) {
                return player;
            }
        }
        return null;
    }

    /**
     * The media store of the device: audio and album rows in an in-memory table, queried with the
     * caller's selection.
     */
    public static final class MediaStoreStandIn extends ContentProvider {

        public static SQLiteDatabase sDb;

        @Override
        public boolean onCreate() {
            return true;
        }

        public MediaStoreStandIn() {
            sDb = SQLiteDatabase.create(null);
            sDb.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                    + " mime_type TEXT, date_modified INTEGER, _data TEXT, track INTEGER, duration INTEGER, is_music INTEGER)");
            sDb.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album_art TEXT, artist TEXT)");
        }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
            final String table = uri.getPath().contains("albums") ? "albums" : "audio";
            return sDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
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
