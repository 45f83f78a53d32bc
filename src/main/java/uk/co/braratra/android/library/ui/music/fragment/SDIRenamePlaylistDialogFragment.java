package uk.co.braratra.android.library.ui.music.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.util.JDHInjectUtil;
import nz.co.jsalibrary.android.util.JSAKeyboardUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.SDIPlaylistHelper;
import uk.co.braratra.android.library.datahub.SDIDataHub;
import uk.co.braratra.android.library.datahub.SDIDatabaseHub;
import uk.co.braratra.android.library.eo.SDIPlaylist;
import uk.co.braratra.android.library.util.SDIAnalyticsUtil;

/**
 * Asks for a playlist's new name and renames it through the data hub. The dialog stays open while
 * the name is empty or taken; the target fragment is told the new name.
 */
public class SDIRenamePlaylistDialogFragment extends DialogFragment
{
  /**
   * Notified by the rename dialog once the playlist has been renamed.
   */
  public interface RenamePlaylistFragmentListener
  {
      /**
       * Receives the name taken from the playlist returned by the rename.
       */
      public abstract void onPlaylistRenamed(String playlistName);
  }

  private static final String ARG_PLAYLIST_ID = "playlist_id";
  private static final String ARG_PLAYLIST_NAME = "playlist_name";

  @Inject SDIDataHub mDataHub;

  public static SDIRenamePlaylistDialogFragment newInstance(long playlistId, String playlistName)
  {
    final SDIRenamePlaylistDialogFragment fragment = new SDIRenamePlaylistDialogFragment();
    final Bundle args = new Bundle();
    args.putLong(ARG_PLAYLIST_ID, playlistId);
    args.putString(ARG_PLAYLIST_NAME, playlistName);
    fragment.setArguments(args);
    return fragment;
  }

  SDIPlaylist getPlaylist()
  {
    return SDIPlaylist.getById(getArguments().getLong(ARG_PLAYLIST_ID));
  }

  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    JDHInjectUtil.inject(context, this);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    final View view = LayoutInflater.from(getActivity()).inflate(R.layout.rename_playlist_dialog, null);
    final EditText nameEditText = (EditText) view.findViewById(R.id.playlist_name_edittext);
    final TextView statusView = (TextView) view.findViewById(R.id.status_textview);
    nameEditText.setText(getArguments().getString(ARG_PLAYLIST_NAME));

    final SDIPlaylistHelper.NonDismissingDialog dialog = new SDIPlaylistHelper.NonDismissingDialog(getActivity());
    dialog.setTitle(R.string.rename_playlist);
    dialog.setView(view);
    dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.rename), new RenameClickListener(this, statusView, nameEditText));
    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener()
    {
      final SDIRenamePlaylistDialogFragment fragment = SDIRenamePlaylistDialogFragment.this;

      /**
       * Closes through dismissDialog; the cast throws ClassCastException if the fragment's dialog is
       * not a NonDismissingDialog.
       */
      public void onClick(DialogInterface dialog, int which) {
          ((SDIPlaylistHelper.NonDismissingDialog) this.fragment.getDialog()).dismissDialog();
      }
    });
    return dialog;
  }

  static class RenameClickListener
    implements DialogInterface.OnClickListener
  {
    final TextView statusView;
    final EditText nameEditText;
    final SDIRenamePlaylistDialogFragment fragment;

    RenameClickListener(SDIRenamePlaylistDialogFragment fragment, TextView statusView, EditText nameEditText)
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
        this.fragment.mDataHub.renamePlaylist(this.fragment.getPlaylist(), playlistName).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SDIPlaylist>() {

          @Override
          public void onCompleted()
          {
          }

          // A name clash gets its own message; any other error shows the unexpected problem message.
          // The dialog stays open either way.
          @Override
          public void onError(Throwable error) {
            if ((error instanceof SDIDatabaseHub.PlaylistExistsWithNameException)) {
              RenameClickListener.this.statusView.setText(R.string.playlist_already_exists_with_this_name);
            }
            else {
              RenameClickListener.this.statusView.setText(R.string.unexpected_problem);
            }
          }

          @Override
          public void onNext(SDIPlaylist playlist) {
            onPlaylistSaved(playlist);
          }

          // The target fragment is told only if it implements the listener, with the name from the
          // returned playlist; the dialog closes either way.
          public void onPlaylistSaved(SDIPlaylist playlist) {
            if ((RenameClickListener.this.fragment.getTargetFragment() instanceof RenamePlaylistFragmentListener)) {
              ((RenamePlaylistFragmentListener)RenameClickListener.this.fragment.getTargetFragment()).onPlaylistRenamed(playlist.getName());
            }
            JSAKeyboardUtil.hideKeyboard(RenameClickListener.this.fragment.getActivity(), RenameClickListener.this.statusView);
            ((SDIPlaylistHelper.NonDismissingDialog)RenameClickListener.this.fragment.getDialog()).dismissDialog();
          }
        });
      }
    }
  }
}
