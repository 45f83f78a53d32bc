package uk.co.braratra.android.library.stream;

import uk.co.braratra.android.library.R;

public class SDIMediaServer$NetworkStreamableException
  extends SDIMediaServer.StreamableException
{
  private static final long serialVersionUID = -9032471954723274381L;
  
  /**
   * Resource id of the message for tracks that need the network.
   */
  public int getMessageResId()
  {
    return R.string._problem_playing_track_network_required;
  }
}
