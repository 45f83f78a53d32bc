package uk.co.braratra.android.library.eo.database.job;

import java.io.File;

import nz.co.jsalibrary.android.util.JSAArrayUtil;

import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;

final class SDIUpdateStorageFoldersJob$2 implements JSAArrayUtil.FindFunction<SDIDbeStorageFolder> {

    final File file;

    SDIUpdateStorageFoldersJob$2(File file) {
        this.file = file;
    }

    @Override
    public boolean accept(SDIDbeStorageFolder item) {
        // This is a plain string comparison with the absolute path, so two spellings of one folder
        // don't match.
        return item.getPath().equals(file.getAbsolutePath());
    }
}
