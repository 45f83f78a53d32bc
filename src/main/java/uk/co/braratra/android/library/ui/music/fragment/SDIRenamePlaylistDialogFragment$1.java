package uk.co.braratra.android.library.ui.music.fragment;

import android.content.DialogInterface;

import uk.co.braratra.android.library.SDIPlaylistHelper;

class SDIRenamePlaylistDialogFragment$1
  implements DialogInterface.OnClickListener
{
  final SDIRenamePlaylistDialogFragment fragment;

  SDIRenamePlaylistDialogFragment$1(SDIRenamePlaylistDialogFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * Closes through dismissDialog; the cast throws ClassCastException if the fragment's dialog is
   * not a NonDismissingDialog.
   */
  public void onClick(DialogInterface dialog, int which) {
      ((SDIPlaylistHelper.NonDismissingDialog) this.fragment.getDialog()).dismissDialog();
  }
}
