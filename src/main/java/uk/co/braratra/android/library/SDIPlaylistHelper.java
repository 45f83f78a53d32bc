package uk.co.braratra.android.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.ui.helper.SDISavePlaylistAsyncTask;

/**
 * The playlist dialogs' helpers.
 */
public final class SDIPlaylistHelper {

    private SDIPlaylistHelper() {
    }

    /**
     * Shows the dialog that saves tracks to a playlist by the name the user types: the tracks are
     * added to the playlist of that name, made if there is none.
     *
     * @param host     The activity that shows the dialog (it must implement SDISnackable).
     * @param source   What asked for the dialog; told when the tracks are added if it is a
     *                 {@link PlaylistDialogListener}.
     * @param trackIds The tracks' ids.
     */
    public static void showSavePlaylistDialog(@NonNull final Activity host, @Nullable final Object source, @NonNull final long[] trackIds) {
        final EditText nameEditText = new EditText(host);
        nameEditText.setHint(R.string.sdi_playlist_name_hint);
        nameEditText.setSingleLine(true);

        final PlaylistDialogListener listener = source instanceof PlaylistDialogListener ? (PlaylistDialogListener) source : null;

        final NonDismissingDialog dialog = new NonDismissingDialog(host);
        dialog.setTitle(R.string.sdi_save_playlist);
        dialog.setView(nameEditText);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, host.getString(android.R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                final String playlistName = nameEditText.getText().toString().trim();
                // a playlist needs a name: the dialog stays open
                if (TextUtils.isEmpty(playlistName)) {
                    nameEditText.setError(host.getString(R.string.sdi_playlist_name_required));
                    return;
                }
                dialog.dismissDialog();
                final ProgressDialog progressDialog = ProgressDialog.show(host, null, host.getString(R.string.sdi_saving_playlist), true);
                new SDISavePlaylistAsyncTask(playlistName, host, progressDialog, trackIds, listener).execute();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, host.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialogInterface, final int which) {
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }

    /**
     * Hears of the playlists a dialog changed.
     */
    public interface PlaylistDialogListener {

        /**
         * A playlist was renamed or had tracks appended.
         */
        void onPlaylistUpdated();

        /**
         * Tracks were saved to a playlist.
         */
        void onTracksAdded();
    }

    /**
     * A dialog its buttons do not dismiss: a button whose input fails to validate leaves it open,
     * and {@link #dismissDialog()} closes it.
     */
    public static class NonDismissingDialog extends AlertDialog {

        public NonDismissingDialog(@NonNull final Context context) {
            super(context);
        }

        /**
         * Does nothing: the buttons leave the dialog open.
         */
        @Override
        public void dismiss() {
        }

        /**
         * Cancels and closes the dialog (back key or touch outside).
         */
        @Override
        public void cancel() {
            super.cancel();
            dismissDialog();
        }

        /**
         * Closes the dialog.
         */
        public void dismissDialog() {
            super.dismiss();
        }
    }
}
