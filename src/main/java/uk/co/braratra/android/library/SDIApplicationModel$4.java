package uk.co.braratra.android.library;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDIApplicationModel$4 implements JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>> {
    SDIApplicationModel$4(SDIApplicationModel model, Integer folderId) {
        this.model = model;
        this.folderId = folderId;
    }
    final SDIApplicationModel model;
    final Integer folderId;

    @Override
    public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
        // With an id, match by folder id; with a null id, fall back to the ROOT_PRIMARY_EXTERNAL
        // folder.
        if(folderId != null) {
            // Integer.equals compares values, so an id of 200 matches a separately boxed 200,
            // where == could fail above 127.
            return folderId.equals(state.getStorageFolder().getId());
        } else {
            return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.ROOT_PRIMARY_EXTERNAL);
        }
    }
}
