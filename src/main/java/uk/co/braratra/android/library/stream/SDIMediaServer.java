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

  public SDIMediaServer(Context context)
  {
    this.mContext = context;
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
  private String buildUrl(RequestType type, String... namesAndValues) throws IOException
  {
    Uri.Builder builder = new Uri.Builder().scheme("http").encodedAuthority("127.0.0.1:" + getPort()).path("/").appendQueryParameter("type", type.name());
    for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
      builder.appendQueryParameter(namesAndValues[i], namesAndValues[(i + 1)]);
    }
    return builder.build().toString();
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
  static ServerSocket createServerSocket(int minPort, int maxPort) throws IOException
  {
    IOException lastException = null;
    for (int i = minPort; i <= maxPort; i++) {
      try
      {
        return new ServerSocket(i, 50, InetAddress.getByName("127.0.0.1"));
      }
      catch (IOException e)
      {
        lastException = e;
      }
    }
    throw new IOException("no free port from " + minPort + " to " + maxPort, lastException);
  }

  // requests

  /**
   * Answers one connection: reads its request and hands the streamable that serves it to the
   * stream service, which closes the connection when the stream ends. A request that names
   * nothing to serve gets a 404.
   */
  static void handleSocket(Context context, Socket socket) throws IOException, InterruptedException, StreamableException
  {
    SDIStreamService.Streamable streamable = null;
    try
    {
      InputStream input = socket.getInputStream();
      OutputStream output = socket.getOutputStream();
      SDIStreamUtil.HttpGetRequestContents request = SDIStreamUtil.HttpGetRequestContents.parse(input);
      int i = SDIStreamUtil.getRangeStart(request);
      streamable = createStreamable(context, request, i, input, output);
      if (streamable == null)
      {
        writeNotFound(output);
        return;
      }
      SDIStreamService.getInstance().stream(streamable, STREAM_PRIORITY);
    }
    finally
    {
      if (streamable == null) {
        socket.close();
      }
    }
  }

  private static SDIStreamService.Streamable createStreamable(Context context, SDIStreamUtil.HttpGetRequestContents request, int rangeStart, InputStream input, OutputStream output) throws IOException, StreamableException
  {
    RequestType type = getRequestType(request);
    if (type == null) {
      return null;
    }
    SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();
    switch (type)
    {
    case TRACK:
      SDITrack track = SDITrack.findById(database, getLongParameter(request, "id"));
      if (track == null) {
        return null;
      }
      CacheTrackAction action = getCacheTrackAction(database, track, isHighBandwidthAllowed());
      if (action == null) {
        // no cache folder to stream into: the track is streamed as it is sold
        checkNetwork();
        return SDIStreamableUtil.createShopStreamTrackStreamable(context, SDIDownloadStreamTrackJob.selectFormat(isHighBandwidthAllowed(), database), track.getSdiId(), request, rangeStart, input, output);
      }
      SDIDbeCacheTrack cacheTrack = performCacheTrackAction(database, Long.toString(track.getId()), action);
      checkNetwork(context, cacheTrack);
      return SDIStreamableUtil.createStreamTrackStreamable(context, database, cacheTrack, request, rangeStart, input, output);
    case PREVIEW_TRACK:
      SDIDbeCacheTrack previewCacheTrack = getCacheTrack(database, getParameter(request, "id"), SDIDownloadPreviewTrackJob.getMp3Format(database), SDIDbeCacheTrack.TrackSource.PREVIEW);
      if (previewCacheTrack == null) {
        throw new NetworkFileSystemStreamableException("no preview folder");
      }
      checkNetwork(context, previewCacheTrack);
      return SDIStreamableUtil.createPreviewTrackStreamable(context, database, previewCacheTrack, request, rangeStart, input, output);
    case CATALOG_TRACK:
      SDIFormat format = SDIDownloadCatalogTrackJob.getStreamFormat(isHighBandwidthAllowed(), database);
      SDIDbeCacheTrack catalogCacheTrack = getCacheTrack(database, getParameter(request, "id"), format, SDIDbeCacheTrack.TrackSource.CATALOG);
      if (catalogCacheTrack == null)
      {
        checkNetwork();
        return SDIStreamableUtil.createUncachedCatalogTrackStreamable(context, format, getLongParameter(request, "id"), request, rangeStart, input, output);
      }
      checkNetwork(context, catalogCacheTrack);
      return SDIStreamableUtil.createCatalogTrackStreamable(context, database, catalogCacheTrack, request, rangeStart, input, output);
    case SESSION_PURCHASED_STREAM_TRACK:
      checkNetwork();
      return SDIStreamableUtil.createShopStreamTrackStreamable(context, SDIDownloadStreamTrackJob.selectFormat(isHighBandwidthAllowed(), database), getLongParameter(request, "id"), request, rangeStart, input, output);
    case LOCAL_FILE:
      File localFile = new File(getParameter(request, "file"));
      if ((!sLocalFileToken.equals(getParameter(request, "token"))) || (!localFile.exists()) || (localFile.length() == 0L)) {
        return null;
      }
      return new SDILocalFileStreamable(localFile, getParameter(request, "format"), rangeStart, input, output);
    case URL:
      checkNetwork();
      return new SDIDownloadUrlStreamable(context, getParameter(request, "url"), request, rangeStart, input, output);
    default:
      return null;
    }
  }

  private static RequestType getRequestType(SDIStreamUtil.HttpGetRequestContents request)
  {
    String str = getParameter(request, "type");
    if (str == null) {
      return null;
    }
    try
    {
      return RequestType.valueOf(str.toUpperCase(Locale.US));
    }
    catch (IllegalArgumentException e) {}
    return null;
  }

  private static String getParameter(SDIStreamUtil.HttpGetRequestContents request, String name)
  {
    if ((request.getParameters() == null) || (!request.getParameters().containsKey(name))) {
      return null;
    }
    return request.getParameters().get(name).get(0);
  }

  private static long getLongParameter(SDIStreamUtil.HttpGetRequestContents request, String name)
  {
    String str = getParameter(request, name);
    if (str == null) {
      throw new IllegalArgumentException("parameter missing: " + name);
    }
    return Long.parseLong(str);
  }

  private static void writeNotFound(OutputStream output)
  {
    PrintWriter writer = new PrintWriter(output);
    writer.print("HTTP/1.0 404 Not Found\r\n");
    SDIStreamUtil.writeHeader(writer, "Connection", "close");
    SDIStreamUtil.writeHeader(writer, "Content-Length", "0");
    writer.print("\r\n");
    writer.flush();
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
  private static void checkNetwork(Context context, SDIDbeCacheTrack cacheTrack) throws NetworkFileSystemStreamableException
  {
    if ((isComplete(context, cacheTrack)) || (SDIApplication.getDeviceState().isNetworkConnected())) {
      return;
    }
    throw new NetworkFileSystemStreamableException("cache track incomplete: " + cacheTrack);
  }

  private static boolean isComplete(Context context, SDIDbeCacheTrack cacheTrack)
  {
    return (cacheTrack.getCacheState().equals(SDIDbeCacheTrack.CacheState.COMPLETE)) && (cacheTrack.getFile(context).exists());
  }

  // cache tracks

  /**
   * @return the cache track a track of the user's locker plays from: the available downloaded or
   * streamed one of the highest bitrate, or null when there is none yet
   */
  public static SDIDbeCacheTrack getPlayTrack(Context context, SQLiteDatabase database, SDITrack track, boolean highBandwidthAllowed)
  {
    if (track == null) {
      return null;
    }
    CacheTrackAction action = getCacheTrackAction(database, track, highBandwidthAllowed);
    if ((action instanceof UseCacheTrackAction)) {
      return ((UseCacheTrackAction)action).track;
    }
    return null;
  }

  /**
   * @return whether a track of the user's locker is whole on disk, downloaded or streamed
   */
  public static boolean isTrackCached(Context context, SQLiteDatabase database, SDITrack track)
  {
    List<SDIDbeCacheTrack> cacheTracks = JSAArrayUtil.filter(sDatabaseCacheTrackPortal.getCacheTracks(database, Long.toString(track.getId())), new AvailableSourceFilterFunction(PLAY_TRACK_SOURCES));
    for (SDIDbeCacheTrack cacheTrack : cacheTracks) {
      if (isComplete(context, cacheTrack)) {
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
  static CacheTrackAction getCacheTrackAction(SQLiteDatabase database, SDITrack track, boolean highBandwidthAllowed)
  {
    List<SDIDbeCacheTrack> cacheTracks = sDatabaseCacheTrackPortal.getCacheTracks(database, Long.toString(track.getId()));
    List<SDIDbeCacheTrack> availableTracks = JSAArrayUtil.filter(cacheTracks, new AvailableSourceFilterFunction(PLAY_TRACK_SOURCES));
    if (!availableTracks.isEmpty())
    {
      Collections.sort(availableTracks, new BitrateComparator());
      return new UseCacheTrackAction(availableTracks.get(availableTracks.size() - 1));
    }
    SDIFormat format = SDIDownloadStreamTrackJob.selectFormat(highBandwidthAllowed, database);
    List<SDIDbeCacheTrack> streamTracks = JSAArrayUtil.filter(cacheTracks, new FormatSourceFilterFunction(format, SDIDbeCacheTrack.TrackSource.STREAM));
    if (!streamTracks.isEmpty()) {
      return new UseCacheTrackAction(streamTracks.get(0));
    }
    SDIDbeStorageFolder storageFolder = sDatabaseStorageFolderPortal.getCacheStorageFolder(database, SDIDbeCacheTrack.TrackSource.STREAM);
    if (storageFolder == null) {
      return null;
    }
    return new InsertCacheTrackAction(format, SDIDbeCacheTrack.TrackSource.STREAM, SDIDbeCacheTrack.CacheState.INCOMPLETE, STREAM_PRIORITY, storageFolder);
  }

  /**
   * @return the cache track of the format and source for the track with the shop id; made in the
   * source's folder if there is none, or null when there is no such folder
   */
  private static SDIDbeCacheTrack getCacheTrack(SQLiteDatabase database, String trackId, SDIFormat format, SDIDbeCacheTrack.TrackSource source)
  {
    List<SDIDbeCacheTrack> cacheTracks = JSAArrayUtil.filter(sDatabaseCacheTrackPortal.getCacheTracks(database, trackId), new FormatSourceFilterFunction(format, source));
    if (!cacheTracks.isEmpty()) {
      return cacheTracks.get(0);
    }
    SDIDbeStorageFolder storageFolder = sDatabaseStorageFolderPortal.getCacheStorageFolder(database, source);
    if (storageFolder == null) {
      return null;
    }
    return performCacheTrackAction(database, trackId, new InsertCacheTrackAction(format, source, SDIDbeCacheTrack.CacheState.INCOMPLETE, STREAM_PRIORITY, storageFolder));
  }

  private static SDIDbeCacheTrack performCacheTrackAction(SQLiteDatabase database, String trackId, CacheTrackAction action)
  {
    if ((action instanceof UseCacheTrackAction)) {
      return ((UseCacheTrackAction)action).track;
    }
    InsertCacheTrackAction insertAction = (InsertCacheTrackAction)action;
    return sDatabaseCacheTrackPortal.insertCacheTrack(database, trackId, insertAction.format, insertAction.source, insertAction.cacheState, insertAction.priority, insertAction.storageFolder, insertAction.filename);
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

    FormatSourceFilterFunction(SDIFormat format, SDIDbeCacheTrack.TrackSource source)
    {
      this.format = format;
      this.source = source;
    }

    public boolean accept(SDIDbeCacheTrack cacheTrack)
    {
      return (cacheTrack.getFormat() != null) && (cacheTrack.getFormat().equals(this.format)) && (cacheTrack.getTrackSource().equals(this.source));
    }
  }

  /**
   * Accepts only available tracks that have a format and whose source is one of the given sources.
   */
  static final class AvailableSourceFilterFunction
    implements JSAArrayUtil.FilterFunction<SDIDbeCacheTrack>
  {
    final SDIDbeCacheTrack.TrackSource[] sources;

    AvailableSourceFilterFunction(SDIDbeCacheTrack.TrackSource[] sources)
    {
      this.sources = sources;
    }

    public boolean accept(SDIDbeCacheTrack cacheTrack)
    {
      return (cacheTrack.isAvailable()) && (cacheTrack.getFormat() != null) && (JSAArrayUtil.contains(this.sources, cacheTrack.getTrackSource()));
    }
  }

  /**
   * Orders tracks by format bitrate. Both tracks must have a non-null format, so filter before
   * sorting.
   */
  static final class BitrateComparator
    implements Comparator<SDIDbeCacheTrack>
  {
    public int compareByBitrate(SDIDbeCacheTrack first, SDIDbeCacheTrack second)
    {
      return JSAIntegerUtil.compare(first.getFormat().getBitrate(), second.getFormat().getBitrate());
    }

    public int compare(SDIDbeCacheTrack first, SDIDbeCacheTrack second)
    {
      return compareByBitrate(first, second);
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
    private UseCacheTrackAction(SDIDbeCacheTrack track)
    {
      if (track == null) {
        throw new IllegalArgumentException();
      }
      this.track = track;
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
    private InsertCacheTrackAction(SDIFormat format, SDIDbeCacheTrack.TrackSource source, SDIDbeCacheTrack.CacheState cacheState, int priority, SDIDbeStorageFolder storageFolder, String filename)
    {
      if ((format == null) || (source == null) || (cacheState == null)) {
        throw new IllegalArgumentException();
      }
      if (filename == null) {
        throw new IllegalArgumentException("filename cannot be null");
      }
      this.format = format;
      this.source = source;
      this.cacheState = cacheState;
      this.priority = priority;
      this.storageFolder = storageFolder;
      this.filename = filename;
    }

    /**
     * Leaves filename null, so readers of this action must handle a missing filename.
     */
    private InsertCacheTrackAction(SDIFormat format, SDIDbeCacheTrack.TrackSource source, SDIDbeCacheTrack.CacheState cacheState, int priority, SDIDbeStorageFolder storageFolder)
    {
      if ((format == null) || (source == null) || (cacheState == null)) {
        throw new IllegalArgumentException();
      }
      this.format = format;
      this.source = source;
      this.cacheState = cacheState;
      this.priority = priority;
      this.filename = null;
      this.storageFolder = storageFolder;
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

    public StreamableException(String message)
    {
      super(message);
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

    public NetworkFileSystemStreamableException(String message)
    {
      super(message);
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

    private MasterThread(Context context)
      throws IOException
    {
      super("SDIMediaServer:MasterThread");
      this.context = context;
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
          SlaveThread thread = new SlaveThread(this.context, this.serverSocket.accept());
          thread.start();
        }
        catch (Exception e)
        {
          JSALogUtil.logError("error handling socket connection", e);
        }
      }
    }
  }

  static final class SlaveThread
    extends Thread
  {
    private final Context context;
    private final Socket socket;

    public SlaveThread(Context context, Socket socket)
    {
      super("SDIMediaServer.SlaveThread");
      this.context = context;
      this.socket = socket;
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
      catch (StreamableException e)
      {
        JSAShowDebugToastRunnable.showToast(this.context, this.context.getString(e.getMessageResId()), 1);
        JSALogUtil.logError("error handling socket connection: " + this, e);
      }
      catch (Exception e)
      {
        JSALogUtil.logError("error handling socket connection: " + this, e);
      }
    }
  }
}
