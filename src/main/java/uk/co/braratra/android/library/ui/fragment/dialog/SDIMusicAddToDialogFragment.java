package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.service.JSANamedAsyncTask;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSADimensionUtil;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.eo.database.job.playlist.SDIAddTracksToPlaylistJob;
import uk.co.braratra.android.library.service.SDIPlayerServiceLauncher;
import uk.co.braratra.android.library.ui.helper.SDIPlayableItem;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIAppendToPlaylistAsyncTask;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIGetArtistTracksToAppendToPlaylistAsyncTask;
import uk.co.braratra.android.library.ui.helper.asynctask.SDIGetReleaseTracksToAppendToPlaylistAsyncTask;

/**
 * "Add to": the tracks, releases or artists of its config go to a playlist the user picks, or to
 * a new playlist (the save playlist dialog). The caller, found by its tag, is told when a
 * playlist was updated.
 */
public class SDIMusicAddToDialogFragment extends DialogFragment {

    public static final String TAG = "SDIMusicAddToDialogFragment";

    private static final String EXTRA_CONFIG = "extra_config";
    private static final String EXTRA_CALLER_TAG = "extra_caller_tag";

    /**
     * Common view of the track, release and artist selections. count() returns how many ids each one
     * holds.
     */
    public interface Config {
        int count();
    }

    /**
     * Artist ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
     */
    public static class ArtistConfig implements Serializable,Config {

        private static final long serialVersionUID = -8423746089992877509L;

        public final long[] mArtistIds;
        public final boolean mPlay;

        public ArtistConfig(final long[] artistIds, final boolean play) {
            mArtistIds = artistIds;
            mPlay = play;
        }

        public long[] getArtistIds() {
            return mArtistIds;
        }

        @Override
        public int count() {
            return mArtistIds.length;
        }
    }

    /**
     * Release ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
     */
    public static class ReleaseConfig implements Serializable,Config {

        private static final long serialVersionUID = 465738750508085581L;

        public final long[] mReleaseIds;
        public final boolean mPlay;

        public ReleaseConfig(
                final long[] releaseIds, final boolean play) {
            mReleaseIds = releaseIds;
            mPlay = play;
        }

        public long[] getReleaseIds() {
            return mReleaseIds;
        }

        @Override
        public int count() {
            return mReleaseIds.length;
        }
    }

    /**
     * Track ids plus a play flag. The fixed serialVersionUID keeps the serialized form readable.
     */
    public static class TrackConfig implements Serializable, Config {

        private static final long serialVersionUID = -7668207394085168178L;

        public final long[] mTrackIds;
        public final boolean mPlay;

        /**
         * Collects one id per item in list order. mPlay is always false for this constructor.
         */
        public TrackConfig(final List<SDIPlayableItem> playableItems) {

            final List<Long> ids = new ArrayList<>();

            for ( final SDIPlayableItem i : playableItems ) {
                ids.add(i.getTrackDatabaseId());
            }

            mTrackIds = JSAArrayUtil.toLongArray(ids);
            mPlay = false;
        }

        /**
         * A single item is wrapped in a one-element list, so count() returns 1.
         */
        public TrackConfig(final SDIPlayableItem item) {
            this(JSAArrayUtil.asList(new SDIPlayableItem[]{item}));
        }

        /**
         * Stores the given array reference itself.
         */
        public TrackConfig(final long[] trackIds, final boolean play) {
            mTrackIds = trackIds;
            mPlay = play;
        }

        public long[] getTrackIds() {
            return mTrackIds;
        }



        @Override
        public int count() {
            return mTrackIds.length;
        }
    }

    /**
     * List adapter for the add-to dialog. The row whose text equals the new-playlist label gets an add
     * icon and a narrower left padding.
     */
    static class AddToDialogAdapter extends ArrayAdapter<String> {

        private final int largePadding;
        private final int smallPadding;
        private final String newPlaylistLabel;

        public AddToDialogAdapter( final Context context,
                                   final List<String> objects ) {
            super(context, R.layout.dialog_list_item, objects);
            largePadding = JSADimensionUtil.dipToPixels(16.0F, context);
            smallPadding = JSADimensionUtil.dipToPixels(4.0F, context);
            newPlaylistLabel = SDIApplication.getInstance().getApplicationContext().getString(R.string.new_playlist);
        }

        @Override
        public View getView( final int position,
                             final View convertView,
                             final ViewGroup parent ) {

            TextView v = (TextView)super.getView(position, convertView, parent);

            // Rows are matched by visible text, so a playlist that has the same name as the label is
            // styled the same way.
            final boolean isNewPlaylist = TextUtils.equals(v.getText(), newPlaylistLabel);

            if ( isNewPlaylist ) {
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_add, 0);
            } else {
                // Recycled convertView rows may still carry the add icon, so every other row clears it
                // explicitly.
                v.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }

            v.setCompoundDrawablePadding((int)((float)largePadding*0.5f));

            // For example, if dpToPx returns 32 and 8, the left padding is 32 for normal rows and 24
            // for the new-playlist row. The drawable padding is 16.
            v.setPadding(largePadding - (isNewPlaylist ? 1 : 0)*smallPadding, v.getPaddingTop(), largePadding, v.getPaddingBottom());

            return v;
        }
    }

    /**
     * Loads playlist names off the main thread and fills the dialog's list.
     */
    class GetPlaylistsAsyncTask extends JSANamedAsyncTask<Void, Void, List<String>> {

        private final SDIMusicAddToDialogFragment fragment;

        GetPlaylistsAsyncTask() {
            this.fragment = SDIMusicAddToDialogFragment.this;
        }

        @Override
        protected List<String> doInBackground( final Void ... voids ) {

            final Cursor c = SDIPlaylist.getPlaylistCursor();

            // A null cursor returns null, and onPostExecute then leaves the list unchanged.
            if ( c == null ) {
                return null;
            }

            final List<String> result = new ArrayList<>();

            try {
                c.moveToFirst();
                // On an empty cursor moveToFirst fails, isAfterLast is true, and the loop adds
                // nothing.
                while (!c.isAfterLast()) {

                    final String name = c.getString(c.getColumnIndex("name"));

                    result.add(name);

                    c.moveToNext();
                }
            } finally {
                if (!c.isClosed()) {
                    c.close();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute( final List<String> strings ) {

            super.onPostExecute(strings);

            // An empty or null result leaves the current list and adapter untouched.
            if ( strings == null || strings.isEmpty() || !fragment.isAdded() ) {
                return;
            }

            // Reset runs before addAll, so the loaded names are added after it. The adapter is then
            // notified last.
            fragment.resetPlaylistNames();

            fragment.mPlaylistNames.addAll(strings);

            fragment.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After the append completes, notifies the fragment that opened this dialog so it can refresh.
     */
    class AppendToPlaylistAsyncTask extends SDIAppendToPlaylistAsyncTask {

        private final SDIMusicAddToDialogFragment fragment;

        public AppendToPlaylistAsyncTask( final int playlistId,
                                          final Activity activity,
                                          final ProgressDialog progressDialog,
                                          final long[] trackIds,
                                          final View anchorView ) {
            super(playlistId, activity, progressDialog, trackIds, anchorView);
            this.fragment = SDIMusicAddToDialogFragment.this;
        }


        @Override
        protected void onPostExecute( final SDIAddTracksToPlaylistJob.Result result ) {

            super.onPostExecute(result);

            // The caller is looked up by the tag stored in the arguments. If the tag is missing or the
            // fragment does not implement PlaylistDialogListener, instanceof is false and nothing is
            // notified.
            final Fragment f = fragment.getCallerFragmentManager()
                    .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
            if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
                ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
            }
        }
    }

    /**
     * Notifies the caller fragment after the base task finishes. The base onPostExecute runs first.
     */
    class GetArtistTracksAndAppendToPlaylistAsyncTask extends SDIGetArtistTracksToAppendToPlaylistAsyncTask {

        private final SDIMusicAddToDialogFragment fragment;

        public GetArtistTracksAndAppendToPlaylistAsyncTask( final Activity activity,
                                                            final int playlistId,
                                                            final ProgressDialog progressDialog,
                                                            final long[] artistIds,
                                                            final View anchorView ) {
            super(activity, playlistId, progressDialog, artistIds, anchorView);
            this.fragment = SDIMusicAddToDialogFragment.this;
        }

        @Override
        protected void onPostExecute( final long[] result ) {

            super.onPostExecute(result);

            // A null fragment or one without PlaylistDialogListener is skipped by the instanceof
            // check.
            final Fragment f = fragment.getCallerFragmentManager()
                    .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
            if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
                ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
            }
        }
    }

    /**
     * Replaces the parent's completion handling. No super call is made, so the caller fragment is not
     * notified.
     */
    class GetArtistTracksToAppendToPlaylistAsyncTask extends GetArtistTracksAndAppendToPlaylistAsyncTask {

        private final SDIMusicAddToDialogFragment fragment;

        public GetArtistTracksToAppendToPlaylistAsyncTask( final Activity activity,
                                                           final int playlistId,
                                                           final ProgressDialog progressDialog,
                                                           final long[] artistIds,
                                                           final View anchorView ) {
            super(activity, playlistId, progressDialog, artistIds, anchorView);
            this.fragment = SDIMusicAddToDialogFragment.this;
        }

        @Override
        protected void onPostExecute( final long[] result ) {

            // A null result shows no dialog.
            if ( result == null ) {
                return;
            }

            // Opens the save-playlist dialog with the fetched track ids.
            SDIPlaylistHelper.showSavePlaylistDialog(fragment.getSaveDialogHost(),
                    fragment.getSaveDialogSource(), result);
        }
    }

    /**
     * Notifies the caller fragment after the base task finishes. The base onPostExecute runs first.
     */
    class GetReleaseTracksAndAppendToPlaylistAsyncTask extends SDIGetReleaseTracksToAppendToPlaylistAsyncTask {

        private final SDIMusicAddToDialogFragment fragment;

        public GetReleaseTracksAndAppendToPlaylistAsyncTask(
                final Activity activity,
                final int playlistId,
                final ProgressDialog progressDialog,
                final long[] releaseIds,
                final boolean selection,
                final View anchorView) {
            super(activity, playlistId, progressDialog, releaseIds, selection, anchorView);
            this.fragment = SDIMusicAddToDialogFragment.this;
        }


        @Override
        protected void onPostExecute( final long[] result ) {
            super.onPostExecute(result);

            // The caller is found by tag. A missing fragment or one without PlaylistDialogListener
            // gets no callback.
            final Fragment f = fragment.getCallerFragmentManager()
                    .findFragmentByTag(fragment.getArguments().getString("extra_caller_tag"));
            if ( f instanceof SDIPlaylistHelper.PlaylistDialogListener ) {
                ((SDIPlaylistHelper.PlaylistDialogListener)f).onPlaylistUpdated();
            }
        }
    }

    /**
     * Overrides completion without calling super, so the parent's caller notification does not run.
     */
    class GetReleaseTracksToAppendToPlaylistAsyncTask extends GetReleaseTracksAndAppendToPlaylistAsyncTask {

        private final SDIMusicAddToDialogFragment fragment;

        public GetReleaseTracksToAppendToPlaylistAsyncTask(
                final Activity activity,
                final int playlistId,
                final ProgressDialog progressDialog,
                final long[] releaseIds,
                final boolean selection,
                final View anchorView) {
            super(activity, playlistId, progressDialog, releaseIds, selection, anchorView);
            this.fragment = SDIMusicAddToDialogFragment.this;
        }

        @Override
        protected void onPostExecute( final long[] result ) {

            // A null result shows no dialog.
            if ( result == null ) {
                return;
            }

            SDIPlaylistHelper.showSavePlaylistDialog(fragment.getSaveDialogHost(),
                    fragment.getSaveDialogSource(), result);
        }
    }

    @Inject SDIApplicationModel mModel;
    @Inject SDIPlayerServiceLauncher mPlayerServiceLauncher;

    final List<String> mPlaylistNames = new ArrayList<>();
    AddToDialogAdapter mAdapter;

    public static SDIMusicAddToDialogFragment newInstance(final Config config, final String callerTag) {
        final SDIMusicAddToDialogFragment fragment = new SDIMusicAddToDialogFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_CONFIG, (Serializable) config);
        args.putString(EXTRA_CALLER_TAG, callerTag);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The activity this dialog was attached to, kept because the tasks finish after the chosen row
     * has closed the dialog, when it is no longer attached.
     */
    private FragmentActivity mHost;

    /**
     * The caller is looked up in the activity's fragment manager.
     */
    FragmentManager getCallerFragmentManager() {
        return mHost.getSupportFragmentManager();
    }

    Activity getSaveDialogHost() {
        return mHost;
    }

    Fragment getSaveDialogSource() {
        return getCallerFragmentManager().findFragmentByTag(getArguments().getString(EXTRA_CALLER_TAG));
    }

    /**
     * The list starts with the new playlist row; the playlists follow once read.
     */
    void resetPlaylistNames() {
        mPlaylistNames.clear();
        mPlaylistNames.add(getString(R.string.new_playlist));
    }

    private View getAnchorView() {
        return getActivity().findViewById(android.R.id.content);
    }

    /**
     * A row was chosen: the first makes a new playlist, the others name an existing one.
     */
    private void onItemChosen(final int position) {
        final Config config = (Config) getArguments().getSerializable(EXTRA_CONFIG);
        final Activity activity = getActivity();
        final boolean newPlaylist = position == 0;
        final int playlistId = newPlaylist ? -1 : (int) SDIPlaylist.findByName(mPlaylistNames.get(position)).getId();
        final ProgressDialog progressDialog = newPlaylist ? null : ProgressDialog.show(activity, null, getString(R.string.adding_to_playlist), true);

        if (config instanceof TrackConfig) {
            final long[] trackIds = ((TrackConfig) config).getTrackIds();
            if (newPlaylist) {
                SDIPlaylistHelper.showSavePlaylistDialog(getSaveDialogHost(), getSaveDialogSource(), trackIds);
            } else {
                new AppendToPlaylistAsyncTask(playlistId, activity, progressDialog, trackIds, getAnchorView()).execute();
            }
        } else if (config instanceof ReleaseConfig) {
            final ReleaseConfig releaseConfig = (ReleaseConfig) config;
            if (newPlaylist) {
                new GetReleaseTracksToAppendToPlaylistAsyncTask(activity, playlistId, null, releaseConfig.getReleaseIds(), releaseConfig.mPlay, getAnchorView()).execute();
            } else {
                new GetReleaseTracksAndAppendToPlaylistAsyncTask(activity, playlistId, progressDialog, releaseConfig.getReleaseIds(), releaseConfig.mPlay, getAnchorView()).execute();
            }
        } else if (config instanceof ArtistConfig) {
            final long[] artistIds = ((ArtistConfig) config).getArtistIds();
            if (newPlaylist) {
                new GetArtistTracksToAppendToPlaylistAsyncTask(activity, playlistId, null, artistIds, getAnchorView()).execute();
            } else {
                new GetArtistTracksAndAppendToPlaylistAsyncTask(activity, playlistId, progressDialog, artistIds, getAnchorView()).execute();
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        mHost = (FragmentActivity) context;
        JDHInjectUtil.inject(context, this);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        resetPlaylistNames();
        mAdapter = new AddToDialogAdapter(getActivity(), mPlaylistNames);
        new GetPlaylistsAsyncTask().execute();

        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_to)
                .setAdapter(mAdapter, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        onItemChosen(which);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
