package uk.co.braratra.android.library.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIHelper;

/**
 * Helper class for application updates
 */
public class SDIAppUpdateHelper {
    /**
     * Returns the application update directory
     *
     * @param context Context
     * @return String Returns the application update directory
     */
    public static String getUpdateDirectory(Context context)
    {
        StringBuffer DownloadFolder = new StringBuffer();
        DownloadFolder.append(Environment.getExternalStorageDirectory().getAbsolutePath());
        DownloadFolder.append(File.separator);
        DownloadFolder.append(SDIHelper.getStorageFolderName(context));
        return DownloadFolder.toString();
    }

    /**
     * Returns the application update file path
     *
     * @param context Application context
     * @return String Returns the application update file path
     */
    public static String getUpdateFilePath(Context context)
    {
        StringBuffer DownloadedFileLocation = new StringBuffer();
        DownloadedFileLocation.append(getUpdateDirectory(context));
        DownloadedFileLocation.append(File.separator);
        DownloadedFileLocation.append(context.getString(R.string.application_filename));
        return DownloadedFileLocation.toString();
    }
}
