package uk.co.braratra.android.library.ui;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

final class SDISelectDownloadDirectoryDialogActivity$4
  implements JSAArrayUtil.FilterFunction<SDIStorageFolderState<SDIStorageFolder>>
{
  final SDIDbeStorageFolder.FolderType[] folderTypes;
  final Integer folderId;
  
  SDISelectDownloadDirectoryDialogActivity$4(SDIDbeStorageFolder.FolderType[] folderTypes, Integer folderId)
  {
    this.folderTypes = folderTypes;
    this.folderId = folderId;
  }
  
  @Override
  public boolean filter(SDIStorageFolderState<SDIStorageFolder> state)
  {
    SDIDbeStorageFolder.FolderType folderType = state.getStorageFolder().getFolderType();
    // Listed types always pass. A custom external download folder passes only if its id equals
    // folderId, so a null folderId keeps none of them. Every other type is dropped.
    if (JSAArrayUtil.contains(this.folderTypes, folderType))
    {
      return true;
    }
    else if (folderType.equals(SDIDbeStorageFolder.FolderType.CUSTOM_DOWNLOAD_EXTERNAL))
    {
      if (this.folderId != null) {
        return this.folderId.equals(state.getStorageFolder().getId());
      } else {
        return false;
      }
    }
    else
    {
      return false;
    }
  }
}
