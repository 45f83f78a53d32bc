package uk.co.braratra.android.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;

/**
 * Keeps the storage folders up to date while external storage comes and goes.
 */
public class SDIExternalStorageUtil
{
  /**
   * Registers a receiver, for the life of the application, that updates the storage folders
   * whenever external storage is mounted or ejected.
   *
   * @param pContext any context; the application context registers the receiver
   */
  public static void startWatchingExternalStorage(Context pContext)
  {
    IntentFilter lFilter;

    lFilter = new IntentFilter();
    lFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
    lFilter.addAction(Intent.ACTION_MEDIA_EJECT);
    // media broadcasts carry the storage's path as a file: uri
    lFilter.addDataScheme("file");
    BroadcastReceiver lReceiver;

    lReceiver =
      /**
       * Only media mounted and media eject broadcasts trigger a storage-folder update. All other actions
       * are ignored.
       */
      new BroadcastReceiver()
      {
        @Override
        public void onReceive(Context pContext, Intent pIntent)
        {
          String lAction;
          boolean lMediaMounted;
          boolean lMediaEjected;

          lAction         = pIntent.getAction();
          lMediaMounted   = lAction.equals(Intent.ACTION_MEDIA_MOUNTED);
          lMediaEjected   = lAction.equals(Intent.ACTION_MEDIA_EJECT);
          if(false == lMediaMounted && false == lMediaEjected)
            return;
          //
          // If media is being ejected, go to sleep for a bit before updating.
          //
          if(lMediaEjected)
          {
            try
            {
              // This wait blocks the thread delivering the broadcast. An interrupt cuts it short, and
              // the update still runs.
              Thread.sleep(1000);
            }
            catch(InterruptedException e)
            {
            }
          }
          SDIDatabaseJobLauncher.UpdateStorageFoldersIntentService.updateStorageFolders(pContext);
        }
      };
    //
    // The media broadcasts come from the system, so the receiver is exported (a flag Android 13
    // and later ask for).
    //
    if(Build.VERSION.SDK_INT >= 33)
      pContext.getApplicationContext().registerReceiver(lReceiver, lFilter, Context.RECEIVER_EXPORTED);
    else
      pContext.getApplicationContext().registerReceiver(lReceiver, lFilter);
  }
}
