package uk.co.braratra.android.library.ui.music.fragment;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.SDITrack;

/**
 * An {@link AsyncTaskLoader} that loads a list of playlists off the UI thread
 * and converts them to {@link SDIPlaylist}s.
 */
public class SDIMusicPlaylistListFragment$PlaylistListLoader extends AsyncTaskLoader<List<SDIPlaylist>> {
    /**
     * Keeps a copy of the {@link Activity} from the fragment
     * (used for creating the built-in playlists).
     */
    private Activity activity;

    /**
     * Keeps a reference to the {@link SDIApplicationModel}.
     */
    private final SDIApplicationModel model;

    /**
     * Keeps a reference to an {@link SDIDbHelper}.
     */
    private final SDIDbHelper dbHelper;

    /**
     * Constructor.
     *
     * @param activity           The {@link Activity} hosting the {@link SDIMusicPlaylistListFragment}.
     * @param dbHelper           A {@link SDIDbHelper} instance.
     * @param model         An {@link SDIApplicationModel} instance.
     */
    public SDIMusicPlaylistListFragment$PlaylistListLoader(Activity activity, SDIDbHelper dbHelper,
                              SDIApplicationModel model) {
        super(activity);
        this.activity = activity;
        this.dbHelper = dbHelper;
        this.model = model;
    }

    /**
     * Builds the list in a fixed order: favourites, then top tracks, then the stored playlists.
     * For example, three stored playlists give five entries.
     */
    public List<SDIPlaylist> loadPlaylists() {
        List<SDIPlaylist> mPlaylists = new ArrayList<SDIPlaylist>();

        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        SDIPlaylist favouritePlaylist = SDIPlaylist.createFavouritesPlaylist(activity);
        // The favourites count comes from the application model, not from the database opened
        // above.
        favouritePlaylist.setTrackCount(model.getFavourites().getCount());

        SDIPlaylist topHundredPlaylist = SDIPlaylist.createTopTracksPlaylist(activity);
        topHundredPlaylist.setTrackCount(
                SDITrack.queryTopTracks(db, 50).getCount());

        ArrayList<SDIPlaylist> playlists = SDIPlaylist.getPlaylists(db);

        mPlaylists.add(favouritePlaylist);
        mPlaylists.add(topHundredPlaylist);

        // A null result from getPlaylists still yields the two built-in entries.
        if(playlists != null) {
            mPlaylists.addAll(playlists);
        }

        return mPlaylists;
    }

    /**
     * This is the loader's work step; it only delegates to loadPlaylists.
     */
    public List<SDIPlaylist> d() {
        return loadPlaylists();
    }

    public void deliverPlaylists(List<SDIPlaylist> SDIPlaylists) {
        super.b(SDIPlaylists);
    }

    /**
     * Results go through deliverPlaylists before the superclass handles them.
     */
    @Override
    public void b(List<SDIPlaylist> data) {
        deliverPlaylists(data);
    }

    @Override
    protected void i() {
        super.i();

        t();
    }
}
