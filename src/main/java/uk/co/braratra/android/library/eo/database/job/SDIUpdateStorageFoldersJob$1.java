package uk.co.braratra.android.library.eo.database.job;

import java.io.File;
import java.io.IOException;

import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.SDIApplication;

/**
 * Filter that keeps only files lying outside the captured file.
 */
class SDIUpdateStorageFoldersJob$1 implements JSAArrayUtil.FilterFunction<File> {

    final File file;

    final SDIUpdateStorageFoldersJob job;

    SDIUpdateStorageFoldersJob$1(SDIUpdateStorageFoldersJob job,File file) {
        this.job = job;
        this.file = file;
    }

    /**
     * Null items are dropped, and so are items whose ancestry check throws. An item is kept only
     * when the helper reports that file is not its ancestor.
     */
    @Override
    public boolean accept(File item) {

        /* keep items that do not have the file as an ancestor */
        if (item != null) {
            try {
                if (!SDIApplication.getFileHelper().isAncestor(file, item)) {
                    return true;
                }

            } catch (IOException e) {
                JSALogUtil.logError("error checking file ancestry: " + file + " " + item, e);
                return false;
            }
        }

        return false;
    }
}
