package uk.co.braratra.android.library.eo.database.portal;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

class SDIDatabaseStorageFolderPortal$1 implements JSAArrayUtil.MapFunction<SDIDbeStorageFolder.FolderType, String> {
    final /* synthetic */ SDIDatabaseStorageFolderPortal this$0;

    SDIDatabaseStorageFolderPortal$1(SDIDatabaseStorageFolderPortal this$0) {
        this.this$0 = this$0;
    }

    @Override
    public String a(SDIDbeStorageFolder.FolderType folderType) {
        // name() is used rather than toString(), so the string is always the declared constant
        // name.
        return folderType.name();
    }
}
