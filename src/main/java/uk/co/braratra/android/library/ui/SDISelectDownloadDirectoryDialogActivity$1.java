package uk.co.braratra.android.library.ui;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDISelectDownloadDirectoryDialogActivity$1
  implements JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>>
{
  final Integer folderId;
  final SDISelectDownloadDirectoryDialogActivity activity;
  
  SDISelectDownloadDirectoryDialogActivity$1(SDISelectDownloadDirectoryDialogActivity activity, Integer folderId)
  {
    this.activity = activity;
    this.folderId = folderId;
  }
  
  @Override
  public boolean find(SDIStorageFolderState<SDIStorageFolder> state)
  {
    // With a folder id, only that exact folder matches. With a null id, the primary external root
    // folder is the fallback.
    if (this.folderId != null)
    {
      return this.folderId.equals(state.getStorageFolder().getId());
    }
    else
    {
      return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL);
    }
  }
}
