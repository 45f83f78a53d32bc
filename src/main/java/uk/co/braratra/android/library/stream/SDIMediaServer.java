package uk.co.braratra.android.library.stream;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAIntegerUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.config.SDIRuntimeConfig;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeCacheTrack;
import uk.co.braratra.android.library.eo.database.model.SDIDbeStorageFolder;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseCacheTrackPortal;
import uk.co.braratra.android.library.eo.database.portal.SDIDatabaseStorageFolderPortal;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadCatalogTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadPreviewTrackJob;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadStreamTrackJob;
import uk.co.braratra.android.library.stream.streamable.SDIDownloadUrlStreamable;
import uk.co.braratra.android.library.stream.streamable.SDILocalFileStreamable;
import uk.co.braratra.android.library.stream.streamable.util.SDIStreamableUtil;
import uk.co.braratra.android.library.stream.util.SDIStreamUtil;

/**
 * The local HTTP server the players read tracks from: one thread listens on a loopback port
 * between 8100 and 8400 and hands each connection to a thread of its own, which answers the
 * request (HTTP/1.0, with Range and 206) with a streamable run by the {@link SDIStreamService}.
 * Tracks are served from their cache tracks on disk, or streamed from the shop's servers into
 * them.
 */
public class SDIMediaServer
{
  /**
   * Priority of every stream the media server starts; lower values rank first.
   */
  private static final int STREAM_PRIORITY = 0;

  /**
   * Sources of the cache tracks a track of the user's locker can be played from.
   */
  private static final SDIDbeCacheTrack.TrackSource[] PLAY_TRACK_SOURCES = new SDIDbeCacheTrack.TrackSource[] { SDIDbeCacheTrack.TrackSource.DOWNLOAD, SDIDbeCacheTrack.TrackSource.STREAM };

  static SDIDatabaseCacheTrackPortal sDatabaseCacheTrackPortal;
  static SDIDatabaseStorageFolderPortal sDatabaseStorageFolderPortal;
  static SDIRuntimeConfig sRuntimeConfig;

  private static SDIMediaServer sInstance;

  /**
   * Secret that the urls of local files carry; a request for a local file without it is not served.
   */
  private static final String sLocalFileToken = UUID.randomUUID().toString();

  private final Context mContext;
  private MasterThread mMasterThread;

  public SDIMediaServer(Context paramContext)
  {
    this.mContext = paramContext;
    sInstance = this;
  }

  /**
   * @return the media server, or null while none has been made
   */
  public static SDIMediaServer getInstance()
  {
    return sInstance;
  }

  // urls

  /**
   * @return the url of a track of the user's locker, by its database id
   */
  public String getStreamUrl(long trackId) throws IOException
  {
    return buildUrl(RequestType.TRACK, "id", Long.toString(trackId));
  }

  /**
   * @return the url of a track of the catalogue, by its shop id
   */
  public String getTrackStreamUrl(long trackSdiId) throws IOException
  {
    return buildUrl(RequestType.CATALOG_TRACK, "id", Long.toString(trackSdiId));
  }

  /**
   * @return the url of a track bought in this session, by its shop id
   */
  public String getPurchasedTrackUrl(long trackSdiId) throws IOException
  {
    return buildUrl(RequestType.SESSION_PURCHASED_STREAM_TRACK, "id", Long.toString(trackSdiId));
  }

  /**
   * @return the url of a track's preview, by its shop id
   */
  public String getPreviewTrackUrl(long trackSdiId) throws IOException
  {
    return buildUrl(RequestType.PREVIEW_TRACK, "id", Long.toString(trackSdiId));
  }

  /**
   * @param mimeType the file's mime type, or null to tell it from the file
   * @return the url of a file on this device
   */
  public String getFileUrl(File file, String mimeType) throws IOException
  {
    if (mimeType == null) {
      return buildUrl(RequestType.LOCAL_FILE, "file", file.getAbsolutePath(), "token", sLocalFileToken);
    }
    return buildUrl(RequestType.LOCAL_FILE, "file", file.getAbsolutePath(), "format", mimeType, "token", sLocalFileToken);
  }

  /**
   * @return the loopback url the request of the type and parameters (name, value, ...) is served
   * at; the server starts on the first call
   */
  private String buildUrl(RequestType paramRequestType, String... paramArrayOfString) throws IOException
  {
    Uri.Builder localBuilder = new Uri.Builder().scheme("http").encodedAuthority("127.0.0.1:" + getPort()).path("/").appendQueryParameter("type", paramRequestType.name());
    for (int i = 0; i + 1 < paramArrayOfString.length; i += 2) {
      localBuilder.appendQueryParameter(paramArrayOfString[i], paramArrayOfString[(i + 1)]);
    }
    return localBuilder.build().toString();
  }

  private synchronized int getPort() throws IOException
  {
    if (this.mMasterThread == null)
    {
      this.mMasterThread = new MasterThread(this.mContext);
      this.mMasterThread.start();
    }
    return this.mMasterThread.getPort();
  }

  /**
   * Binds a server socket on the loopback address to the first free port from minPort to maxPort.
   */
  static ServerSocket createServerSocket(int paramInt1, int paramInt2) throws IOException
  {
    IOException localIOException = null;
    for (int i = paramInt1; i <= paramInt2; i++) {
      try
      {
        return new ServerSocket(i, 50, InetAddress.getByName("127.0.0.1"));
      }
      catch (IOException localException)
      {
        localIOException = localException;
      }
    }
    throw new IOException("no free port from " + paramInt1 + " to " + paramInt2, localIOException);
  }

  // requests

  /**
   * Answers one connection: reads its request and hands the streamable that serves it to the
   * stream service, which closes the connection when the stream ends. A request that names
   * nothing to serve gets a 404.
   */
  static void handleSocket(Context paramContext, Socket paramSocket) throws IOException, InterruptedException, StreamableException
  {
    SDIStreamService.Streamable localStreamable = null;
    try
    {
      InputStream localInputStream = paramSocket.getInputStream();
      OutputStream localOutputStream = paramSocket.getOutputStream();
      SDIStreamUtil.HttpGetRequestContents localHttpGetRequestContents = SDIStreamUtil.HttpGetRequestContents.parse(localInputStream);
      int i = SDIStreamUtil.getRangeStart(localHttpGetRequestContents);
      localStreamable = createStreamable(paramContext, localHttpGetRequestContents, i, localInputStream, localOutputStream);
      if (localStreamable == null)
      {
        writeNotFound(localOutputStream);
        return;
      }
      SDIStreamService.getInstance().stream(localStreamable, STREAM_PRIORITY);
    }
    finally
    {
      if (localStreamable == null) {
        paramSocket.close();
      }
    }
  }

  private static SDIStreamService.Streamable createStreamable(Context paramContext, SDIStreamUtil.HttpGetRequestContents paramHttpGetRequestContents, int paramInt, InputStream paramInputStream, OutputStream paramOutputStream) throws IOException, StreamableException
  {
    RequestType localRequestType = getRequestType(paramHttpGetRequestContents);
    if (localRequestType == null) {
      return null;
    }
    SQLiteDatabase localSQLiteDatabase = SDIApplication.getDatabaseHelper().getWritableDatabase();
    switch (localRequestType)
    {
    case TRACK:
      SDITrack localSDITrack = SDITrack.findById(localSQLiteDatabase, getLongParameter(paramHttpGetRequestContents, "id"));
      if (localSDITrack == null) {
        return null;
      }
      CacheTrackAction localCacheTrackAction = getCacheTrackAction(localSQLiteDatabase, localSDITrack, isHighBandwidthAllowed());
      if (localCacheTrackAction == null) {
        // no cache folder to stream into: the track is streamed as it is sold
        checkNetwork();
        return SDIStreamableUtil.createShopStreamTrackStreamable(paramContext, SDIDownloadStreamTrackJob.selectFormat(isHighBandwidthAllowed(), localSQLiteDatabase), localSDITrack.getSdiId(), paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
      }
      SDIDbeCacheTrack localSDIDbeCacheTrack1 = performCacheTrackAction(localSQLiteDatabase, Long.toString(localSDITrack.getId()), localCacheTrackAction);
      checkNetwork(paramContext, localSDIDbeCacheTrack1);
      return SDIStreamableUtil.createStreamTrackStreamable(paramContext, localSQLiteDatabase, localSDIDbeCacheTrack1, paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
    case PREVIEW_TRACK:
      SDIDbeCacheTrack localSDIDbeCacheTrack2 = getCacheTrack(localSQLiteDatabase, getParameter(paramHttpGetRequestContents, "id"), SDIDownloadPreviewTrackJob.getMp3Format(localSQLiteDatabase), SDIDbeCacheTrack.TrackSource.PREVIEW);
      if (localSDIDbeCacheTrack2 == null) {
        throw new NetworkFileSystemStreamableException("no preview folder");
      }
      checkNetwork(paramContext, localSDIDbeCacheTrack2);
      return SDIStreamableUtil.createPreviewTrackStreamable(paramContext, localSQLiteDatabase, localSDIDbeCacheTrack2, paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
    case CATALOG_TRACK:
      SDIFormat localSDIFormat = SDIDownloadCatalogTrackJob.getStreamFormat(isHighBandwidthAllowed(), localSQLiteDatabase);
      SDIDbeCacheTrack localSDIDbeCacheTrack3 = getCacheTrack(localSQLiteDatabase, getParameter(paramHttpGetRequestContents, "id"), localSDIFormat, SDIDbeCacheTrack.TrackSource.CATALOG);
      if (localSDIDbeCacheTrack3 == null)
      {
        checkNetwork();
        return SDIStreamableUtil.createUncachedCatalogTrackStreamable(paramContext, localSDIFormat, getLongParameter(paramHttpGetRequestContents, "id"), paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
      }
      checkNetwork(paramContext, localSDIDbeCacheTrack3);
      return SDIStreamableUtil.createCatalogTrackStreamable(paramContext, localSQLiteDatabase, localSDIDbeCacheTrack3, paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
    case SESSION_PURCHASED_STREAM_TRACK:
      checkNetwork();
      return SDIStreamableUtil.createShopStreamTrackStreamable(paramContext, SDIDownloadStreamTrackJob.selectFormat(isHighBandwidthAllowed(), localSQLiteDatabase), getLongParameter(paramHttpGetRequestContents, "id"), paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
    case LOCAL_FILE:
      File localFile = new File(getParameter(paramHttpGetRequestContents, "file"));
      if ((!sLocalFileToken.equals(getParameter(paramHttpGetRequestContents, "token"))) || (!localFile.exists()) || (localFile.length() == 0L)) {
        return null;
      }
      return new SDILocalFileStreamable(localFile, getParameter(paramHttpGetRequestContents, "format"), paramInt, paramInputStream, paramOutputStream);
    case URL:
      checkNetwork();
      return new SDIDownloadUrlStreamable(paramContext, getParameter(paramHttpGetRequestContents, "url"), paramHttpGetRequestContents, paramInt, paramInputStream, paramOutputStream);
    default:
      return null;
    }
  }

  private static RequestType getRequestType(SDIStreamUtil.HttpGetRequestContents paramHttpGetRequestContents)
  {
    String str = getParameter(paramHttpGetRequestContents, "type");
    if (str == null) {
      return null;
    }
    try
    {
      return RequestType.valueOf(str.toUpperCase(Locale.US));
    }
    catch (IllegalArgumentException localIllegalArgumentException) {}
    return null;
  }

  private static String getParameter(SDIStreamUtil.HttpGetRequestContents paramHttpGetRequestContents, String paramString)
  {
    if ((paramHttpGetRequestContents.getParameters() == null) || (!paramHttpGetRequestContents.getParameters().containsKey(paramString))) {
      return null;
    }
    return paramHttpGetRequestContents.getParameters().get(paramString).get(0);
  }

  private static long getLongParameter(SDIStreamUtil.HttpGetRequestContents paramHttpGetRequestContents, String paramString)
  {
    String str = getParameter(paramHttpGetRequestContents, paramString);
    if (str == null) {
      throw new IllegalArgumentException("parameter missing: " + paramString);
    }
    return Long.parseLong(str);
  }

  private static void writeNotFound(OutputStream paramOutputStream)
  {
    PrintWriter localPrintWriter = new PrintWriter(paramOutputStream);
    localPrintWriter.print("HTTP/1.0 404 Not Found\r\n");
    SDIStreamUtil.writeHeader(localPrintWriter, "Connection", "close");
    SDIStreamUtil.writeHeader(localPrintWriter, "Content-Length", "0");
    localPrintWriter.print("\r\n");
    localPrintWriter.flush();
  }

  // network

  private static boolean isHighBandwidthAllowed()
  {
    return SDIApplication.getDeviceState().allowsHighBandwidth();
  }

  /**
   * A stream from the network needs a network connection.
   */
  private static void checkNetwork() throws NetworkStreamableException
  {
    if (!SDIApplication.getDeviceState().isNetworkConnected()) {
      throw new NetworkStreamableException();
    }
  }

  /**
   * A cache track that is not whole on disk is streamed from the network, which needs a network
   * connection.
   */
  private static void checkNetwork(Context paramContext, SDIDbeCacheTrack paramSDIDbeCacheTrack) throws NetworkFileSystemStreamableException
  {
    if ((isComplete(paramContext, paramSDIDbeCacheTrack)) || (SDIApplication.getDeviceState().isNetworkConnected())) {
      return;
    }
    throw new NetworkFileSystemStreamableException("cache track incomplete: " + paramSDIDbeCacheTrack);
  }

  private static boolean isComplete(Context paramContext, SDIDbeCacheTrack paramSDIDbeCacheTrack)
  {
    return (paramSDIDbeCacheTrack.getCacheState().equals(SDIDbeCacheTrack.CacheState.COMPLETE)) && (paramSDIDbeCacheTrack.getFile(paramContext).exists());
  }

  // cache tracks

  /**
   * @return the cache track a track of the user's locker plays from: the available downloaded or
   * streamed one of the highest bitrate, or null when there is none yet
   */
  public static SDIDbeCacheTrack getPlayTrack(Context paramContext, SQLiteDatabase paramSQLiteDatabase, SDITrack paramSDITrack, boolean paramBoolean)
  {
    if (paramSDITrack == null) {
      return null;
    }
    CacheTrackAction localCacheTrackAction = getCacheTrackAction(paramSQLiteDatabase, paramSDITrack, paramBoolean);
    if ((localCacheTrackAction instanceof UseCacheTrackAction)) {
      return ((UseCacheTrackAction)localCacheTrackAction).track;
    }
    return null;
  }

  /**
   * @return whether a track of the user's locker is whole on disk, downloaded or streamed
   */
  public static boolean isTrackCached(Context paramContext, SQLiteDatabase paramSQLiteDatabase, SDITrack paramSDITrack)
  {
    List<SDIDbeCacheTrack> localList = JSAArrayUtil.filter(sDatabaseCacheTrackPortal.getCacheTracks(paramSQLiteDatabase, Long.toString(paramSDITrack.getId())), new AvailableSourceFilterFunction(PLAY_TRACK_SOURCES));
    for (SDIDbeCacheTrack localSDIDbeCacheTrack : localList) {
      if (isComplete(paramContext, localSDIDbeCacheTrack)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Use the available downloaded or streamed cache track of the highest bitrate; else the stream
   * cache track of the format the bandwidth allows; else make that one in the stream folder. Null
   * when there is no stream folder to make it in.
   */
  static CacheTrackAction getCacheTrackAction(SQLiteDatabase paramSQLiteDatabase, SDITrack paramSDITrack, boolean paramBoolean)
  {
    List<SDIDbeCacheTrack> localList1 = sDatabaseCacheTrackPortal.getCacheTracks(paramSQLiteDatabase, Long.toString(paramSDITrack.getId()));
    List<SDIDbeCacheTrack> localList2 = JSAArrayUtil.filter(localList1, new AvailableSourceFilterFunction(PLAY_TRACK_SOURCES));
    if (!localList2.isEmpty())
    {
      Collections.sort(localList2, new BitrateComparator());
      return new UseCacheTrackAction(localList2.get(localList2.size() - 1));
    }
    SDIFormat localSDIFormat = SDIDownloadStreamTrackJob.selectFormat(paramBoolean, paramSQLiteDatabase);
    List<SDIDbeCacheTrack> localList3 = JSAArrayUtil.filter(localList1, new FormatSourceFilterFunction(localSDIFormat, SDIDbeCacheTrack.TrackSource.STREAM));
    if (!localList3.isEmpty()) {
      return new UseCacheTrackAction(localList3.get(0));
    }
    SDIDbeStorageFolder localSDIDbeStorageFolder = sDatabaseStorageFolderPortal.getCacheStorageFolder(paramSQLiteDatabase, SDIDbeCacheTrack.TrackSource.STREAM);
    if (localSDIDbeStorageFolder == null) {
      return null;
    }
    return new InsertCacheTrackAction(localSDIFormat, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.INCOMPLETE, STREAM_PRIORITY, localSDIDbeStorageFolder);
  }

  /**
   * @return the cache track of the format and source for the track with the shop id; made in the
   * source's folder if there is none, or null when there is no such folder
   */
  private static SDIDbeCacheTrack getCacheTrack(SQLiteDatabase paramSQLiteDatabase, String paramString, SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource)
  {
    List<SDIDbeCacheTrack> localList = JSAArrayUtil.filter(sDatabaseCacheTrackPortal.getCacheTracks(paramSQLiteDatabase, paramString), new FormatSourceFilterFunction(paramSDIFormat, paramTrackSource));
    if (!localList.isEmpty()) {
      return localList.get(0);
    }
    SDIDbeStorageFolder localSDIDbeStorageFolder = sDatabaseStorageFolderPortal.getCacheStorageFolder(paramSQLiteDatabase, paramTrackSource);
    if (localSDIDbeStorageFolder == null) {
      return null;
    }
    return performCacheTrackAction(paramSQLiteDatabase, paramString, new InsertCacheTrackAction(paramSDIFormat, paramTrackSource, SDIDbeCacheTrack.CacheState.INCOMPLETE, STREAM_PRIORITY, localSDIDbeStorageFolder));
  }

  private static SDIDbeCacheTrack performCacheTrackAction(SQLiteDatabase paramSQLiteDatabase, String paramString, CacheTrackAction paramCacheTrackAction)
  {
    if ((paramCacheTrackAction instanceof UseCacheTrackAction)) {
      return ((UseCacheTrackAction)paramCacheTrackAction).track;
    }
    InsertCacheTrackAction localInsertCacheTrackAction = (InsertCacheTrackAction)paramCacheTrackAction;
    return sDatabaseCacheTrackPortal.insertCacheTrack(paramSQLiteDatabase, paramString, localInsertCacheTrackAction.format, localInsertCacheTrackAction.source, localInsertCacheTrackAction.cacheState, localInsertCacheTrackAction.priority, localInsertCacheTrackAction.storageFolder, localInsertCacheTrackAction.filename);
  }

  /**
   * Keeps tracks whose format and source both match. Tracks with no format are rejected before
   * equals is called.
   */
  static final class FormatSourceFilterFunction
    implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack>
  {
    final SDIFormat format;
    final SDIDbeCacheTrack.TrackSource source;

    FormatSourceFilterFunction(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource)
    {
      this.format = paramSDIFormat;
      this.source = paramTrackSource;
    }

    public boolean accept(SDIDbeCacheTrack paramSDIDbeCacheTrack)
    {
      return (paramSDIDbeCacheTrack.getFormat() != null) && (paramSDIDbeCacheTrack.getFormat().equals(this.format)) && (paramSDIDbeCacheTrack.getTrackSource().equals(this.source));
    }
  }

  /**
   * Accepts only available tracks that have a format and whose source is one of the given sources.
   */
  static final class AvailableSourceFilterFunction
    implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack>
  {
    final SDIDbeCacheTrack.TrackSource[] sources;

    AvailableSourceFilterFunction(SDIDbeCacheTrack.TrackSource[] paramArrayOfTrackSource)
    {
      this.sources = paramArrayOfTrackSource;
    }

    public boolean accept(SDIDbeCacheTrack paramSDIDbeCacheTrack)
    {
      return (paramSDIDbeCacheTrack.isAvailable()) && (paramSDIDbeCacheTrack.getFormat() != null) && (JSAArrayUtil.contains(this.sources, paramSDIDbeCacheTrack.getTrackSource()));
    }
  }

  /**
   * Orders tracks by format bitrate. Both tracks must have a non-null format, so filter before
   * sorting.
   */
  static final class BitrateComparator
    implements Comparator<SDIDbeCacheTrack>
  {
    public int compareByBitrate(SDIDbeCacheTrack paramSDIDbeCacheTrack1, SDIDbeCacheTrack paramSDIDbeCacheTrack2)
    {
      return JSAIntegerUtil.compare(paramSDIDbeCacheTrack1.getFormat().getBitrate(), paramSDIDbeCacheTrack2.getFormat().getBitrate());
    }

    public int compare(SDIDbeCacheTrack paramSDIDbeCacheTrack1, SDIDbeCacheTrack paramSDIDbeCacheTrack2)
    {
      return compareByBitrate(paramSDIDbeCacheTrack1, paramSDIDbeCacheTrack2);
    }
  }

  static enum RequestType
  {
    /**
     * Kinds of request SDIMediaServer handles.
     */
    TRACK,  PREVIEW_TRACK,  CATALOG_TRACK,  LOCAL_FILE,  URL,  SESSION_PURCHASED_STREAM_TRACK;

    private RequestType() {}
  }

  /**
   * Marker for what to do with a cache track: reuse one or insert one.
   */
  public interface CacheTrackAction {}

  public static class UseCacheTrackAction
    implements CacheTrackAction
  {
    public final SDIDbeCacheTrack track;

    /**
     * A null track is rejected, so readers of track never see null.
     */
    private UseCacheTrackAction(SDIDbeCacheTrack paramSDIDbeCacheTrack)
    {
      if (paramSDIDbeCacheTrack == null) {
        throw new IllegalArgumentException();
      }
      this.track = paramSDIDbeCacheTrack;
    }
  }

  /**
   * Describes a cache track to insert. Format, source and cache state are always required. Storage
   * folder and priority are never checked.
   */
  static class InsertCacheTrackAction
    implements CacheTrackAction
  {
    private final SDIFormat format;
    private final SDIDbeCacheTrack.TrackSource source;
    private final SDIDbeCacheTrack.CacheState cacheState;
    private final int priority;
    private final String filename;
    private final SDIDbeStorageFolder storageFolder;

    /**
     * Use this constructor when a filename is known. A null filename throws here, unlike in the
     * other constructor.
     */
    private InsertCacheTrackAction(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource, SDIDbeCacheTrack.CacheState paramCacheState, int paramInt, SDIDbeStorageFolder paramSDIDbeStorageFolder, String paramString)
    {
      if ((paramSDIFormat == null) || (paramTrackSource == null) || (paramCacheState == null)) {
        throw new IllegalArgumentException();
      }
      if (paramString == null) {
        throw new IllegalArgumentException("filename cannot be null");
      }
      this.format = paramSDIFormat;
      this.source = paramTrackSource;
      this.cacheState = paramCacheState;
      this.priority = paramInt;
      this.storageFolder = paramSDIDbeStorageFolder;
      this.filename = paramString;
    }

    /**
     * Leaves filename null, so readers of this action must handle a missing filename.
     */
    private InsertCacheTrackAction(SDIFormat paramSDIFormat, SDIDbeCacheTrack.TrackSource paramTrackSource, SDIDbeCacheTrack.CacheState paramCacheState, int paramInt, SDIDbeStorageFolder paramSDIDbeStorageFolder)
    {
      if ((paramSDIFormat == null) || (paramTrackSource == null) || (paramCacheState == null)) {
        throw new IllegalArgumentException();
      }
      this.format = paramSDIFormat;
      this.source = paramTrackSource;
      this.cacheState = paramCacheState;
      this.priority = paramInt;
      this.filename = null;
      this.storageFolder = paramSDIDbeStorageFolder;
    }
  }

  /**
   * Subclasses supply the string resource id shown to the user.
   */
  public static abstract class StreamableException
    extends Exception
  {
    private static final long serialVersionUID = -2060304753578430774L;

    public StreamableException() {}

    public StreamableException(String paramString)
    {
      super(paramString);
    }

    public abstract int getMessageResId();
  }

  public static class NetworkStreamableException
    extends StreamableException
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

  public static class NetworkFileSystemStreamableException
    extends StreamableException
  {
    private static final long serialVersionUID = 2017628589794886973L;

    public NetworkFileSystemStreamableException() {}

    public NetworkFileSystemStreamableException(String paramString)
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

  static final class MasterThread
    extends Thread
  {
    private final Context context;
    /**
     * Created while the object is constructed, which is why the constructor declares IOException.
     */
    private final ServerSocket serverSocket = SDIMediaServer.createServerSocket(8100, 8400);

    private MasterThread(Context paramContext)
      throws IOException
    {
      super("SDIMediaServer:MasterThread");
      this.context = paramContext;
    }

    int getPort()
    {
      return this.serverSocket.getLocalPort();
    }

    public void run()
    {
      // Loops until the server socket is closed. Each accepted connection gets its own SlaveThread.
      // A failed accept is logged and the loop continues.
      while (!this.serverSocket.isClosed()) {
        try
        {
          SlaveThread localSlaveThread = new SlaveThread(this.context, this.serverSocket.accept());
          localSlaveThread.start();
        }
        catch (Exception localException)
        {
          JSALogUtil.logError("error handling socket connection", localException);
        }
      }
    }
  }

  static final class SlaveThread
    extends Thread
  {
    private final Context context;
    private final Socket socket;

    public SlaveThread(Context paramContext, Socket paramSocket)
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
      catch (StreamableException localStreamableException)
      {
        JSAShowDebugToastRunnable.showToast(this.context, this.context.getString(localStreamableException.getMessageResId()), 1);
        JSALogUtil.logError("error handling socket connection: " + this, localStreamableException);
      }
      catch (Exception localException)
      {
        JSALogUtil.logError("error handling socket connection: " + this, localException);
      }
    }
  }
}
