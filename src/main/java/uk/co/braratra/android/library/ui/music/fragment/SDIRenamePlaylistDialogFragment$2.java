package uk.co.braratra.android.library.ui.music.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import nz.co.jsalibrary.android.util.JSAKeyboardUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

class SDIRenamePlaylistDialogFragment$2
  implements DialogInterface.OnClickListener
{
  final TextView statusView;
  final EditText nameEditText;
  final SDIRenamePlaylistDialogFragment fragment;

  SDIRenamePlaylistDialogFragment$2(SDIRenamePlaylistDialogFragment fragment, TextView statusView, EditText nameEditText)
  {
    this.fragment = fragment;
    this.statusView = statusView;
    this.nameEditText = nameEditText;
  }

  public void onClick(DialogInterface dialog, int which) {
    SDIAnalyticsUtil.trackRenamePlaylistClicked();
    String playlistName;
    // Cleared first so a message from an earlier attempt does not linger.
    this.statusView.setText(null);

    // Surrounding whitespace is dropped: "  Road Trip " is sent as "Road Trip", and an all-blank
    // name counts as empty.
    playlistName = nameEditText.getText().toString().trim();

    // An empty name never reaches the data hub; the dialog stays open showing the message.
    if (TextUtils.isEmpty(playlistName)) {
      statusView.setText(R.string.playlist_requires_a_name);
    } else {
      this.fragment.mDataHub.renamePlaylist(SDIRenamePlaylistDialogFragment.getPlaylist(this.fragment), playlistName).b(Schedulers.d()).a(AndroidSchedulers.mainThread()).b(new Subscriber<SDIPlaylist>() {

        @Override
        public void onCompleted()
        {
        }

        // Only the two playlist exceptions set a message; any other error leaves the status line
        // blank and the dialog open.
        @Override
        public void onError(Throwable error) {
          if ((error instanceof SDIDatabaseHub.PlaylistExistsWithNameException)) {
            SDIRenamePlaylistDialogFragment$2.this.statusView.setText(R.string.playlist_already_exists_with_this_name);
          }
          if ((error instanceof SDIDatabaseHub.PlaylistDatabaseException)) {
            SDIRenamePlaylistDialogFragment$2.this.statusView.setText(R.string.unexpected_problem);
          }
        }

        @Override
        public void onNext(SDIPlaylist playlist) {
          onPlaylistSaved(playlist);
        }

        // The target fragment is told only if it implements the listener, with the name from the
        // returned playlist; the dialog closes either way.
        public void onPlaylistSaved(SDIPlaylist playlist) {
          if ((SDIRenamePlaylistDialogFragment$2.this.fragment.getTargetFragment() instanceof SDIRenamePlaylistDialogFragment$RenamePlaylistFragmentListener)) {
            ((SDIRenamePlaylistDialogFragment$RenamePlaylistFragmentListener)SDIRenamePlaylistDialogFragment$2.this.fragment.getTargetFragment()).onPlaylistRenamed(playlist.getName());
          }
          JSAKeyboardUtil.hideKeyboard(SDIRenamePlaylistDialogFragment$2.this.fragment.getActivity(), SDIRenamePlaylistDialogFragment$2.this.statusView);
          ((SDIPlaylistHelper.NonDismissingDialog)SDIRenamePlaylistDialogFragment$2.this.fragment.getDialog()).dismissDialog();
        }
      });
    }
  }
}
