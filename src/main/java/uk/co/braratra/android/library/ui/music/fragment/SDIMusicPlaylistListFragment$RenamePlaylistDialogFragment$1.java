package uk.co.braratra.android.library.ui.music.fragment;

import android.content.DialogInterface;

import uk.co.braratra.android.library.SDIPlaylistHelper;

class SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$1 implements DialogInterface.OnClickListener {
	final SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment dialogFragment;

	SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment$1(SDIMusicPlaylistListFragment$RenamePlaylistDialogFragment dialogFragment) {
		this.dialogFragment = dialogFragment;
	}

	/**
	 * The cast requires a NonDismissingDialog; any other dialog type throws ClassCastException.
	 */
	public void onClick(DialogInterface dialog, int which) {
		((SDIPlaylistHelper.NonDismissingDialog)this.dialogFragment.getDialog()).dismissDialog();
	}
}
