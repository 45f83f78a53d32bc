/*
 * Asks the user whether to show local music and reports the answer to the host activity, which
 * must implement LocalMusicDialogFragmentListener. onCreateDialog binds the activity as the
 * listener; the yes button then calls onLocalMusicChoice(true) and the no button calls it with
 * false.
 */
package uk.co.braratra.android.library.ui.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import uk.co.braratra.android.R;

public class SDIMusicLocalMusicDialogFragment extends DialogFragment {

    LocalMusicDialogFragmentListener listener;

    public interface LocalMusicDialogFragmentListener {
        void onLocalMusicChoice(final boolean choice);
    }

    public static SDIMusicLocalMusicDialogFragment newInstance() {

        final SDIMusicLocalMusicDialogFragment fragment = new SDIMusicLocalMusicDialogFragment();

        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog( final Bundle savedInstanceState ) {

        // A host without the listener interface fails here with ClassCastException; the null check
        // catches a fragment not attached to an activity.
        listener = (LocalMusicDialogFragmentListener)getActivity();

        if ( listener == null ) {
            throw new IllegalStateException();
        }

        // The title's placeholder is filled with the app brand string.
        final String title = getString(R.string._show_local_music_question,
                getString(uk.co.braratra.android.library.R.string.app_brand));
        final String body = getString(R.string._show_local_music_long_question);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

            public void onClick( final DialogInterface dialog,
                                 final int which ) {

                listener.onLocalMusicChoice(true);

            }
        });
        // Cancelling with back or an outside tap fires neither button listener, so the activity
        // gets no callback in that case.
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {

            public void onClick( final DialogInterface dialog,
                                 final int which ) {

                listener.onLocalMusicChoice(false);

            }
        });

        return builder.create();
    }
}
