package uk.co.braratra.android.library.update;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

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

    /**
     * Returns the application update file as a content uri, which the installer may be let read
     *
     * @param context Context
     * @return Uri Returns the application update file's content uri
     */
    public static Uri getUpdateFileUri(Context context)
    {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(getUpdateFilePath(context)));
    }
}
