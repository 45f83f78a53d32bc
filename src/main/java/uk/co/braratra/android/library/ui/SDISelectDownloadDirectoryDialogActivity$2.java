package uk.co.braratra.android.library.ui;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDISelectDownloadDirectoryDialogActivity$2
  implements JSAArrayUtil.MapFunction<SDIStorageFolderState<SDIStorageFolder>, CharSequence>
{
  final SDISelectDownloadDirectoryDialogActivity activity;
  
  SDISelectDownloadDirectoryDialogActivity$2(SDISelectDownloadDirectoryDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public CharSequence map(SDIStorageFolderState<SDIStorageFolder> state)
  {
    // Gives the row text for each folder state, so the labels come out in the same order as the
    // states.
    return SDISelectDownloadDirectoryDialogActivity.getStorageFolderLabel(this.activity, state);
  }
}
