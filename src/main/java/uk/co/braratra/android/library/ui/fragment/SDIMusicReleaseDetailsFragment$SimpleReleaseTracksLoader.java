package uk.co.braratra.android.library.ui.fragment;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.eo.SDIDbHelper;
import uk.co.braratra.android.library.eo.SDITrack;

class SimpleReleaseTracksLoader extends AsyncTaskLoader<List<SDITrack.TaggedTrack>> {
    private final SDIApplicationModel appModel;
    private final SDIDbHelper dbHelper;
    /**
     * Package-visible so the release info task can point the loader at a new release before
     * restarting it.
     */
    long releaseId;

    public SimpleReleaseTracksLoader(Context context, SDIApplicationModel appModel, SDIDbHelper dbHelper, long releaseId) {
        super(context);
        this.releaseId = releaseId;
        this.appModel = appModel;
        this.dbHelper = dbHelper;
    }

    public List<SDITrack.TaggedTrack> d() {
        return loadTracks();
    }

    public List<SDITrack.TaggedTrack> loadTracks() {
        // -1 means no release, and an empty list comes back without opening the database.
        if (this.releaseId == -1) {
            return new ArrayList<>();
        }
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        // Subscribers see only streamable tracks; other users get every track of the release.
        if (this.appModel.getUser().isSubscriber()) {
            return SDITrack.findStreamableTracks(db, this.releaseId);
        }
        return SDITrack.findTracks(db, this.releaseId);
    }

    @Override
    protected void i() {
        super.i();
        t();
    }
}
