package uk.co.braratra.android.library.eo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nz.co.jsalibrary.android.background.JSABackgroundJobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

/**
 * The eo tests' library data, and the job services the app has started run as the system would
 * run them: each started intent is sent to its service, which runs its job on its own thread until
 * it stops itself.
 */
public final class SDIEoTestSupport {

    private SDIEoTestSupport() {
    }

    /**
     * Runs every job service started so far (and those their jobs start): each service gets all
     * its requests, as the system hands them on, and runs until it stops itself.
     *
     * @return The other services' intents that were started.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List<Intent> runStartedJobs() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final List<Intent> others = new ArrayList<Intent>();
        final Map<Class<?>, List<Intent>> started = new LinkedHashMap<Class<?>, List<Intent>>();
        do {
            started.clear();
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedService()) != null) {
                final Class<?> serviceClass = Class.forName(intent.getComponent().getClassName());
                if (!JSABackgroundJobIntentService.class.isAssignableFrom(serviceClass)) {
                    others.add(intent);
                } else if (started.containsKey(serviceClass)) {
                    started.get(serviceClass).add(intent);
                } else {
                    started.put(serviceClass, new ArrayList<Intent>(Collections.singletonList(intent)));
                }
            }
            for (final Map.Entry<Class<?>, List<Intent>> requests : started.entrySet()) {
                final ServiceController<? extends Service> controller = Robolectric.buildService((Class) requests.getKey(), requests.getValue().get(0)).create();
                for (int startId = 1; startId <= requests.getValue().size(); startId++) {
                    controller.withIntent(requests.getValue().get(startId - 1)).startCommand(0, startId);
                }
                final ShadowService service = shadowOf(controller.get());
                final long end = System.currentTimeMillis() + 20000;
                while (service.getStopSelfId() != requests.getValue().size()) {
                    if (System.currentTimeMillis() > end) {
                        throw new AssertionError("jobs of " + requests.getKey().getSimpleName() + " did not end");
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                    Thread.sleep(5);
                }
                controller.destroy();
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (!started.isEmpty());
        return others;
    }

    /**
     * Makes a release of the artist with a track for each title (numbered from 1).
     *
     * @return The tracks' row ids.
     */
    public static long[] addRelease(final SQLiteDatabase db, final long artistId, final long releaseSdiId, final String... titles) {
        final SDIRelease release = new SDIRelease();
        release.setSdiId(releaseSdiId);
        release.setTitle("Release " + releaseSdiId);
        release.insert(db);
        final SDIReleaseArtist releaseArtist = new SDIReleaseArtist();
        releaseArtist.setReleaseId(release.getId());
        releaseArtist.setArtistId(artistId);
        releaseArtist.insert(db);
        final long[] ids = new long[titles.length];
        for (int i = 0; i < titles.length; i++) {
            final SDITrack track = new SDITrack();
            track.setSdiId(releaseSdiId * 100 + i + 1);
            track.setReleaseId(release.getId());
            track.setTitle(titles[i]);
            track.setTrackNumber(i + 1);
            ids[i] = track.insert(db);
            final SDITrackArtist trackArtist = new SDITrackArtist();
            trackArtist.setTrackId(ids[i]);
            trackArtist.setArtistId(artistId);
            trackArtist.insert(db);
        }
        return ids;
    }

    public static long addArtist(final SQLiteDatabase db, final String name) {
        final SDIArtist artist = new SDIArtist();
        artist.setSdiId(name.hashCode());
        artist.setName(name);
        return artist.insert(db);
    }
}
