package uk.co.braratra.android.library.stream;

import android.content.Context;

import java.net.Socket;

import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSALogUtil;

final class SDIMediaServer$SlaveThread
  extends Thread
{
  private final Context context;
  private final Socket socket;
  
  public SDIMediaServer$SlaveThread(Context paramContext, Socket paramSocket)
  {
    super("SDIMediaServer.SlaveThread");
    this.context = paramContext;
    this.socket = paramSocket;
  }
  
  /**
   * Handles one connection. A StreamableException also shows its message as a debug toast. Other
   * exceptions are only logged, so none escape the thread.
   */
  public void run()
  {
    try
    {
      SDIMediaServer.handleSocket(this.context, this.socket);
    }
    catch (SDIMediaServer.StreamableException localStreamableException)
    {
      JSAShowDebugToastRunnable.show(this.context, localStreamableException.getMessageResId(), 1);
      JSALogUtil.log("error handling socket connection: " + this, localStreamableException);
    }
    catch (Exception localException)
    {
      JSALogUtil.log("error handling socket connection: " + this, localException);
    }
  }
}
