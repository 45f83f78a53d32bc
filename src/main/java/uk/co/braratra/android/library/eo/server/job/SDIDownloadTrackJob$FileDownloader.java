package uk.co.braratra.android.library.eo.server.job;

import java.io.File;

import nz.co.jsalibrary.android.download.JSAFileDownloader;

final class FileDownloader extends JSAFileDownloader {

    @Override
    public File getTempFile(File file) {
        // The temp file sits beside the target, e.g. "a.mp3" becomes ".temp.a.mp3".
        return new File(file.getParentFile(), ".temp." + file.getName());
    }
}
