package uk.co.braratra.android.library.ui.music.fragment;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Checks the new name, then saves the rename off the UI thread. Invalid input only sets the
 * message text.
 */
class SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$2 implements DialogInterface.OnClickListener {
	final SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment dialogFragment;
	final EditText nameInput;
	final TextView messageView;
	final SDIPlaylist playlist;

	SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$2(SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment dialogFragment, TextView messageView, EditText nameInput, SDIPlaylist playlist) {
		this.dialogFragment = dialogFragment;
		this.messageView = messageView;
		this.nameInput = nameInput;
		this.playlist = playlist;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Clears any earlier message first, so an old error does not stay next to a valid name.
		this.messageView.setText((CharSequence)null);
		// Surrounding spaces are trimmed before the checks, so "  Mix " is saved as "Mix", and a
		// name made only of spaces counts as empty.
		String name = this.nameInput.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			this.messageView.setText(R.string.playlist_requires_a_name);
		} else if (SDIPlaylist.findByName(name) != null) {
			this.messageView.setText(R.string.playlist_already_exists_with_this_name);
		} else {
			((SDIPlaylistHelper.NonDismissingDialog)this.dialogFragment.getDialog()).dismissDialog();
			// The caller fragment is found by the tag passed in the arguments. If no fragment has
			// that tag, the listener is null and no one is notified.
			Fragment callerFragment = this.dialogFragment.getActivity().getSupportFragmentManager().findFragmentByTag(this.dialogFragment.getArguments().getString("extra_caller_tag"));
			// The name changes in memory here; the background task writes it to the database.
			this.playlist.setName(name);
			SDIAnalyticsUtil.trackPlaylistRenamed();
			SDIPlaylistHelper.PlaylistDialogListener listener = callerFragment instanceof SDIPlaylistHelper.PlaylistDialogListener ? (SDIPlaylistHelper.PlaylistDialogListener)callerFragment : null;
			(new SDIMusicPlaylistListFragment$UpdatePlaylistAsyncTask((AppCompatActivity)this.dialogFragment.getActivity(), this.dialogFragment.mDbHelper, this.dialogFragment.mDatabasePlaylistJobLauncher, this.playlist, listener)).execute(new Void[0]);
		}
	}
}
