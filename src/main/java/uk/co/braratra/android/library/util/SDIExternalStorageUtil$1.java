package uk.co.braratra.android.library.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import uk.co.braratra.android.library.eo.database.launcher.SDIDatabaseJobLauncher;

/**
 * Only media mounted and media eject broadcasts trigger a storage-folder update. All other actions
 * are ignored.
 */
final class SDIExternalStorageUtil$1
  extends BroadcastReceiver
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
}
