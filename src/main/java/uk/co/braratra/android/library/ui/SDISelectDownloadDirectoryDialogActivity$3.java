package uk.co.braratra.android.library.ui;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDISelectDownloadDirectoryDialogActivity$3
  implements JSAArrayUtil.MapFunction<SDIStorageFolderState<SDIStorageFolder>, Boolean>
{
  final SDISelectDownloadDirectoryDialogActivity activity;
  
  SDISelectDownloadDirectoryDialogActivity$3(SDISelectDownloadDirectoryDialogActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public Boolean map(SDIStorageFolderState<SDIStorageFolder> state)
  {
    // A folder counts as usable only when it is both mounted and writable. The result is one flag
    // per state, in list order.
    return Boolean.valueOf((state.isMounted()) && (state.isWritable()));
  }
}
