package uk.co.braratra.android.library.ui.core;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.service.SDIPlayerService;

final class SDIActivityManager$1
  implements Runnable
{
  @Override
  public void run()
  {
    // The count is read when this runs rather than when it was created, so the service is told
    // only if no activity exists at that moment.
    if (SDIActivityManager.getActivityCount() == 0)
      SDIPlayerService.onNoActivities(SDIApplication.getInstance());
  }
}
