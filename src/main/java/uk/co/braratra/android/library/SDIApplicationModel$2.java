package uk.co.braratra.android.library;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDIApplicationModel$2 implements JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>> {
    SDIApplicationModel$2(SDIApplicationModel model) {
        this.model = model;
    }
    final SDIApplicationModel model;

    @Override
    public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
        // Finds the state whose folder is of type PREVIEW_EXTERNAL. The folder and its type must
        // be non-null, because equals is called on the type.
        return state.getStorageFolder().getFolderType().equals(SDIDbeStorageFolder.FolderType.PREVIEW_EXTERNAL);
    }
}
