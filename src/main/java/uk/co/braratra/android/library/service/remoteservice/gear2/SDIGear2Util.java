/*
 * Saves an album bitmap as a maximum-quality JPEG under a "gear2" folder in the app's external
 * cache and returns that file, or null if writing fails.
 */
package uk.co.braratra.android.library.service.remoteservice.gear2;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDIGear2Util
{
	public static File saveAlbumImage(Context context, long albumUid, Bitmap bitmap)
	{
        try
		{
            FileOutputStream fos;

            File cacheDir = new File(context.getExternalCacheDir(), "gear2");
            // The result of mkdirs is ignored; if the folder is missing, the stream constructor
            // below throws FileNotFoundException and the method returns null.
            cacheDir.mkdirs();
            // For example, albumUid 42 gives gear2/42.jpg, so saving the same album again
            // overwrites the earlier file.
            File outputFile = new File(cacheDir, Long.toString(albumUid) + ".jpg");
            fos = new FileOutputStream(outputFile);

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.flush();
            fos.close();

            return outputFile;
        }
		catch (FileNotFoundException e)
		{
            e.printStackTrace();
        }
		catch (IOException e)
		{
            e.printStackTrace();
        }
		// Reached only after one of the exceptions above has been printed.
		return null;
	}
}
