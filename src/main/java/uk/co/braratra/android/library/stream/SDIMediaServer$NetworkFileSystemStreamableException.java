package uk.co.braratra.android.library.stream;

import uk.co.braratra.android.library.R;

public class SDIMediaServer$NetworkFileSystemStreamableException
  extends SDIMediaServer.StreamableException
{
  private static final long serialVersionUID = 2017628589794886973L;
  
  public SDIMediaServer$NetworkFileSystemStreamableException() {}
  
  public SDIMediaServer$NetworkFileSystemStreamableException(String paramString)
  {
    super(paramString);
  }
  
  /**
   * Resource id of the message for tracks that need the network or file system.
   */
  public int getMessageResId()
  {
    return R.string._problem_playing_track_network_or_file_system_required;
  }
}
