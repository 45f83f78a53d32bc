/*
 * Shows a confirmation dialog for removing tracks, artists, albums or a playlist from the phone,
 * and reports the confirmation to the host activity. newInstance stores the kind, ids and name in
 * the fragment arguments, so they survive the fragment being recreated. onCreateDialog reads them
 * back, picks a message for the kind and, on the delete button, wraps the ids in a details object
 * that it hands to the activity's onDeleteConfirmed. The host activity must implement
 * DeleteMusicDialogFragmentListener.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import java.io.Serializable;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.helper.SDIDeleteTracksAsyncTask;

public class SDIDeleteMusicDialogFragment extends DialogFragment {

    /**
     * Set from the host activity on each onCreateDialog, so it follows the current activity after
     * recreation.
     */
    DeleteMusicDialogFragmentListener listener;

    public interface DeleteMusicDialogFragmentListener {
        void onDeleteConfirmed(final Serializable details);
    }

    public static SDIDeleteMusicDialogFragment newInstance(
            final int type,
            final long[] ids,
            final String name) {

        final SDIDeleteMusicDialogFragment fragment = new SDIDeleteMusicDialogFragment();

        final Bundle args = new Bundle();

        args.putInt("TYPE", type);
        args.putString("NAME", name);
        args.putLongArray("IDS", ids);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {

        // A host that does not implement the listener fails here with ClassCastException; the null
        // check below catches a fragment with no activity.
        listener = (DeleteMusicDialogFragmentListener)getActivity();

        if ( listener == null ) {
            throw new IllegalStateException();
        }

        final int type = getArguments().getInt("TYPE");
        final String name = getArguments().getString("NAME");
        final long[] ids = getArguments().getLongArray("IDS");

        if ( ids == null ) {
            throw new IllegalStateException();
        }

        // An unknown type leaves body null, so the dialog shows only the title.
        String body = null;

        String title = getString(R.string.remove_from_phone);

        // 0 = tracks, 1 = artists, 2 = albums, 3 = playlist
        switch( type ) {
            case 0:
                // The plural form follows the id count under the locale's plural rules, so one id
                // selects the singular wording and three ids the plural.
                body = getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_track, ids.length);
                break;
            case 2:
                body = getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_album, ids.length);
                break;
            case 1:
                body = getResources().getQuantityString(R.plurals.are_you_sure_you_want_to_delete_this_artist, ids.length);
                break;
            case 3:
                body = getString(R.string.are_you_sure_you_want_to_delete_playlist, name);
                break;
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {

            public void onClick( final DialogInterface dialog,
                                 final int which ) {


                Serializable deleteDetails = null;

                switch ( type ) {
                    case 0:
                        deleteDetails = new SDIDeleteTracksAsyncTask.DeleteTrackDetails(ids);
                        break;
                    case 2:
                        deleteDetails = new SDIDeleteTracksAsyncTask.DeleteReleaseDetails(ids);
                        break;
                    case 1:
                        deleteDetails = new SDIDeleteTracksAsyncTask.DeleteArtistDetails(ids);
                        break;
                    case 3:
                        // Playlists pass only the first id, boxed as a Long; an empty array throws
                        // ArrayIndexOutOfBoundsException here.
                        deleteDetails = ids[0];
                        break;
                }

                // For an unknown type the listener receives null.
                listener.onDeleteConfirmed(deleteDetails);
            }
        });
        builder.setNegativeButton(uk.co.braratra.android.library.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick( final DialogInterface dialog,
                                 final int which ) {

                // noop
            }
        });

        return builder.create();
    }
}
