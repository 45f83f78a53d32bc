package uk.co.braratra.android.library.ui.music.fragment;

import android.content.Context;
import android.widget.Toast;

import nz.co.jsalibrary.android.widget.dialog.JSATextDialog;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.eo.service.util.SDIServiceJobUtil;

/**
 * Reports the base task's transfer result: a toast on success, a dialog on failure.
 */
class SDIMusicPlaylistListFragment$SendPlaylistToGearAsyncTask extends SDIServiceJobUtil.SendPlaylistToGearAsyncTask {
	final SDIMusicPlaylistListFragment fragment;

	private SDIMusicPlaylistListFragment$SendPlaylistToGearAsyncTask(SDIMusicPlaylistListFragment fragment, Context context, long playlistId) {
		super(context, playlistId);
		this.fragment = fragment;
	}

	protected void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		if (success.booleanValue()) {
			// The Toast duration argument 1 is Toast.LENGTH_LONG.
			Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.gear_playlist_transfer_success), 1).show();
		} else {
			// Two R classes are used here: the title comes from the app's R, the message from the
			// library's R.
			JSATextDialog.DialogFragment.newInstance(this.fragment.getString(uk.co.braratra.android.R.string.sorry), this.fragment.getString(R.string.gear_playlist_transfer_failed)).show(this.fragment.getFragmentManager(), "playlistDialog");
		}

	}
}
