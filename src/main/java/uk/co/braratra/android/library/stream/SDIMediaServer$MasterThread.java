package uk.co.braratra.android.library.stream;

import android.content.Context;

import java.io.IOException;
import java.net.ServerSocket;

import nz.co.jsalibrary.android.util.JSALogUtil;

final class SDIMediaServer$MasterThread
  extends Thread
{
  private final Context context;
  /**
   * Created while the object is constructed, which is why the constructor declares IOException.
   */
  private final ServerSocket serverSocket = SDIMediaServer.createServerSocket(8100, 8400);
  
  private SDIMediaServer$MasterThread(Context paramContext)
    throws IOException
  {
    super("SDIMediaServer:MasterThread");
    this.context = paramContext;
  }
  
  public void run()
  {
    // Loops until the server socket is closed. Each accepted connection gets its own SlaveThread.
    // A failed accept is logged and the loop continues.
    while (!this.serverSocket.isClosed()) {
      try
      {
        SDIMediaServer.SlaveThread localSlaveThread = new SDIMediaServer.SlaveThread(this.context, this.serverSocket.accept());
        localSlaveThread.start();
      }
      catch (Exception localException)
      {
        JSALogUtil.log("error handling socket connection", localException);
      }
    }
  }
}
