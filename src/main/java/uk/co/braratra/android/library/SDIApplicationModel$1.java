package uk.co.braratra.android.library;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolder;
import uk.co.braratra.android.library.eo.portal.object.SDIStorageFolderState;

class SDIApplicationModel$1 implements JSAArrayUtil.FindFunction<SDIStorageFolderState<SDIStorageFolder>> {
    SDIStorageFolder folder;

    @Override
    public boolean matches(SDIStorageFolderState<SDIStorageFolder> state) {
        // Matches by equals against the folder field. The field has no initialiser, so it stays
        // null until set.
        return state.getStorageFolder().equals(this.folder);
    }
}
