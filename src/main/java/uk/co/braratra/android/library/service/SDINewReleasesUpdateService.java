/*
 * Fetches a seven-day window of new releases from a remote endpoint, parses the XML reply and
 * writes the releases into SQLite, reporting progress through started, completed and failed
 * broadcasts. Control runs from onHandleIntent, which holds a wake lock, through
 * handleUpdateIntent to fetchNewReleases. That method builds the request URL, gets the response
 * and, when the cache entry has changed, passes the body to parseResponse. Parsing descends
 * through parseReleases, parseRelease, parseArtist and parseDownload. All instances share one
 * static reference-counted wake lock.
 */
package uk.co.braratra.android.library.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;
import android.util.DisplayMetrics;

import com.android.volley.Cache.Entry;
import com.android.volley.Request;
import com.android.volley.VolleyUtil;
import com.android.volley.VolleyUtil.CacheEntryResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.download.SDICoverHelper;
import uk.co.braratra.android.library.eo.SDINewRelease;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil.XmlDownload;

public class SDINewReleasesUpdateService extends IntentService {

	/**
	 * Returned from onBind; LocalBinder declares no members, so a bound client gets only what
	 * Binder itself offers.
	 */
	private final Binder binder = new LocalBinder();
	/**
	 * Created lazily by getWakeLock and shared by every instance of the service, since the field
	 * is static.
	 */
	private static WakeLock wakeLock = null;

	/**
	 * Synchronized on the class, so concurrent first calls create a single lock and every later
	 * call returns that same object. Reference counting means each acquire needs its own release
	 * before the lock is actually dropped.
	 */
	private synchronized static WakeLock getWakeLock(Context context) {
		if (wakeLock == null) {
			PowerManager mgr = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			wakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "uk.co.braratra.android.library.service.SDINewReleasesUpdateService");
			wakeLock.setReferenceCounted(true);
		}
		return(wakeLock);
	}

	public class LocalBinder extends Binder {
		
	}

	public SDINewReleasesUpdateService() {
		// IntentService runs onHandleIntent for queued intents one at a time on a worker thread
		// with this name.
		super("NewReleasesUpdateService");
	}

	/**
	 * Returns the attribute's text, or defaultValue when the attribute is absent; for example, a
	 * node with no "id" attribute and a default of "-1" yields "-1". Callers only pass element
	 * nodes, whose attribute map is not null.
	 */
	private static String getAttributeOrDefault(Node node, String attributeName, String defaultValue) {
		NamedNodeMap attributes = node.getAttributes();
		Node attribute = attributes.getNamedItem(attributeName);
		if (attribute != null) {
			defaultValue = attribute.getNodeValue();
		}
		return defaultValue;
	}

	private void parseReleases(Node node, int displayDensity) throws Exception {
		NodeList children = node.getChildNodes();

		SDIApplication sdiApp = (SDIApplication) getApplication();
		SQLiteDatabase db = SDIApplication.getDatabaseHelper().getWritableDatabase();
		// The delete of existing rows and all inserts for one releases element share a transaction.
		// An exception from any release skips setTransactionSuccessful and rolls back the delete and
		// every insert made here.
		db.beginTransaction();
		try {
			SDINewRelease.deleteAll();
			for (int i = 0; i < children.getLength(); i++) {
				Node child = children.item(i);
				if (child.getNodeType() == Node.ELEMENT_NODE) {
					if (child.getNodeName().equals("release")) {
						parseRelease(child, displayDensity, db);
					}
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Builds one release from a release element; child elements with names not listed here are
	 * ignored. Whether the release is stored is decided only after all children are read.
	 */
	private void parseRelease(Node node, int displayDensity, SQLiteDatabase db) throws Exception {
		SDINewRelease release = new SDINewRelease();

		if (node.hasAttributes()) {
			// A non-numeric id makes Long.valueOf throw NumberFormatException, which aborts the
			// transaction in parseReleases and reaches the general catch in parseResponse.
			release.setId(Long.valueOf(getAttributeOrDefault(node, "id", "-1")).longValue());
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("title")) {
					release.setTitle(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
				} else if (child.getNodeName().equals("version")) {
					release.setVersion(SDIXMLHelper.getElementText((Element) child, "version"));
				} else if (child.getNodeName().equals("image")) {
					String imageUrl = SDIXMLHelper.getElementText((Element) child, child.getNodeName());
                    // On the high-density bucket the image name switches size, for example
                    // "cover_50.jpg" becomes "cover_100.jpg"; every occurrence of "_50." is
                    // replaced.
                    if(SDICoverHelper.getDensityBucket(displayDensity) == DisplayMetrics.DENSITY_HIGH)
                        imageUrl = imageUrl.replace("_50.", "_100.");
                    release.setImageUrl(imageUrl);                    
				} else if (child.getNodeName().equals("artist")) {
					parseArtist(child, release, displayDensity);
				} else if (child.getNodeName().equals("download")) {
					parseDownload(child, release);
				} else if (child.getNodeName().equals("url")) {
					release.setUrl(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
				}
			}
		}
		
		// Skips releases whose id stayed -1, that have no price, or that are already stored with
		// the same formatted price, so repeats of a release within one response are not inserted
		// twice.
		if (release != null && release.getId() != -1 && release.getPrice() != null && !SDINewRelease.existsWithPrice(release.getId(), release.getFormattedPrice())) {
			release.insertInto(db);
		}
		
	}

	/**
	 * Copies the packages and release date from the parsed download element onto the release.
	 */
	private void parseDownload(Node node, SDINewRelease release) throws Exception {
		XmlDownload download = SDIXmlUtil.parseXmlDownload(node);
		release.setPackages(download.getPackages());
		release.setReleaseDate(download.getReleaseDate());
	}

	private void parseArtist(Node node, SDINewRelease release, int displayDensity) {

		if (node.hasAttributes()) {
			// An artist element without an "id" attribute gets -1; a non-numeric id throws and
			// aborts the whole transaction as for the release id.
			release.setArtistId(Long.valueOf(getAttributeOrDefault(node, "id", "-1")).longValue());
		}

		NodeList children = node.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("appearsAs")) {
					release.setArtistAppearsAs(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
				} else if (child.getNodeName().equals("image")) {
					String imageUrl = SDIXMLHelper.getElementText((Element) child, "image");
                    if(SDICoverHelper.getDensityBucket(displayDensity) == DisplayMetrics.DENSITY_HIGH)
                        imageUrl = imageUrl.replace("_50.", "_100.");
					release.setArtistImageUrl(imageUrl);
				}
			}
		}
	}

	/**
	 * Returns 0 on success or a string resource id describing the failure. An empty response means
	 * connectivity_lost_try_again, and a response with no XML declaration means
	 * charts_unavailable_at_this_time.
	 */
	public int parseResponse(String response, int displayDensity) {
		int sdiErrorCode = 0;
		if (response.length() != 0) {
			
			// skip anything before the XML declaration
			if (-1 == response.indexOf("<?xml"))
				return R.string.charts_unavailable_at_this_time;
			response = response.substring(response.indexOf("<?xml"));

			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = factory.newDocumentBuilder();
				// String.getBytes uses the platform default charset, so the bytes passed to the
				// parser depend on it.
				Document doc = db.parse(new ByteArrayInputStream(response.getBytes()));
				
				// A root element without a "status" attribute makes getNamedItem return null, and
				// the resulting NullPointerException is caught below as
				// connectivity_lost_try_again.
				String status = doc.getDocumentElement().getAttributes().getNamedItem("status").getNodeValue();
				if (!status.equals("ok")) {
					sdiErrorCode = R.string.charts_unavailable_at_this_time;
				}

				if (sdiErrorCode == 0) {
					// getElementsByTagName matches releases elements at any depth under the root,
					// not only its direct children.
					NodeList topChildren = doc.getDocumentElement().getElementsByTagName("releases");

					if (topChildren != null && topChildren.getLength() > 0) {
						for (int i = 0; i < topChildren.getLength(); i++) {
							Node node = topChildren.item(i);
							if (node.getNodeType() == Node.ELEMENT_NODE) {
								if (node.getNodeName().equals("releases")) {
									// Existing rows are cleared before each releases element is
									// parsed. The delete runs inside the transaction opened in
									// parseReleases.
									parseReleases(node, displayDensity);
								}
							}
						}
					}
				}

			} catch (SAXException se) {
				se.printStackTrace();
				return R.string.charts_unavailable_at_this_time;
			} catch (IOException ioe) {
				ioe.printStackTrace();
				return R.string.connectivity_lost_try_again;
			} catch (ParserConfigurationException pce) {
				// No status has been read when the parser is being configured, so sdiErrorCode is
				// still 0 and the caller sees success.
				pce.printStackTrace();
				return sdiErrorCode;
			} catch (FactoryConfigurationError e) {
				e.printStackTrace();
				return sdiErrorCode;
			} catch (Exception e) {
				e.printStackTrace();
				return R.string.connectivity_lost_try_again;
			}
		} else {
			return R.string.connectivity_lost_try_again;
		}
		return sdiErrorCode;
	}

	/**
	 * Checks connectivity first and broadcasts a failure carrying that error id without any
	 * request. Otherwise it broadcasts the start, requests the data and ends with either a
	 * completed or a failed broadcast.
	 */
	public void fetchNewReleases() {
		JSATuple sdiAccessToken = SDIApplication.getOAuthConsumerCredentials();

		int sdiStatusCode = SDIHelper.getConnectionStatusErrorId(this.getApplicationContext());
		if (sdiStatusCode != 0) {
			Intent generalIntent = new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_NEW_RELEASES");
			generalIntent.putExtra("EXTRA_ERROR_ID", sdiStatusCode);
			this.sendBroadcast(generalIntent);
			return;
		}
		
		
		try {
			Intent generalIntent = new Intent("uk.co.braratra.android.library.shop.STARTED_FETCH_NEW_RELEASES");
			this.sendBroadcast(generalIntent);

			int displayDensity = SDIApplication.getPublicSharedPreferences().getInt("DISPLAY_DENSITY", DisplayMetrics.DENSITY_MEDIUM);

			String countryCode = SDIApplication.getPreferencesModel().getCountryCode();

			// The timestamp is in seconds, and appending "000" turns it into milliseconds; for
			// example "1700000000" becomes 1700000000000. When it is null, the device clock is
			// used.
			String dateString = SDIOauthHelper.generateTimestamp(SDIServerUtil.createHttpClient(), sdiAccessToken);

			Date today = new Date();

			Date netDate = today;
			if (dateString != null) {
				netDate = new Date(Long.valueOf(dateString + "000"));
			}

			SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);

			Calendar cal = Calendar.getInstance();
			cal.setTime(netDate);
			// Both dates are formatted as yyyyMMdd in the US locale, so fromDate is seven days
			// before toDate, which is the server date.
			cal.add(Calendar.DAY_OF_YEAR, -7);
			Date lastWeek = new Date(cal.getTimeInMillis());

			StringBuffer urlString = new StringBuffer();
			urlString.append(SDIConstants.NEW_RELEASES_URL);
			urlString.append("?");
			urlString.append("fromDate=");
			urlString.append(df.format(lastWeek));
			urlString.append("&toDate=");
			urlString.append(df.format(netDate));
			urlString.append("&oauth_consumer_key=");
			// The consumer key is the first element of the credentials tuple, or an empty string
			// when no credentials exist.
			urlString.append(URLEncoder.encode((sdiAccessToken != null ? (String) sdiAccessToken.getFirst() : ""), "UTF-8"));
			if (countryCode != null)
				urlString.append("&country=" + countryCode);
			urlString.append("&usageTypes=download");
			urlString.append("&pageSize=");
			// The page size is fixed at 120 releases per request.
			urlString.append(URLEncoder.encode(String.valueOf(120), "UTF-8"));

			String url = urlString.toString();

			CacheEntryResponse cacheEntryResponse = VolleyUtil.a(SDIServerUtil.createRequestParams(SDIApplication.getAppContext(), SDIApplication.getRequestQueue(), Request.Method.GET, url));

			long previousCacheEntryDate = SDIApplication.getPreferencesModel().getLong("NEW_CHART_RELEASES_DATE", -1);
			Entry cacheEntry = cacheEntryResponse.b();
			// Parsing runs only when there is no cache entry or its ttl differs from the value
			// stored after the last successful parse. Otherwise the stored releases are kept and
			// completion is still broadcast.
			if (cacheEntry == null || previousCacheEntryDate != cacheEntry.ttl) {

				int messageId = parseResponse((String) cacheEntryResponse.c(), displayDensity);
				// On a parse failure the method returns before storing the cache entry, so no
				// completed broadcast is sent and the next fetch parses again.
				if (messageId != 0) {
					Intent errorIntent = new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_NEW_RELEASES");
					errorIntent.putExtra("EXTRA_ERROR_ID", messageId);
					this.sendBroadcast(errorIntent);
					return;
				}
				SDIApplication.getPreferencesModel().putCacheEntry("NEW_CHART_RELEASES_DATE", cacheEntry);
			}

			Intent completedIntent = new Intent("uk.co.braratra.android.library.shop.COMPLETED_FETCH_NEW_RELEASES");
			this.sendBroadcast(completedIntent);

		} catch (Exception e) {

			// Any exception in the try block, including a URL-encoding failure or a failed
			// request, is reported as connectivity_lost_try_again.
			JSALogUtil.logError("error updating new releases", e);

			Intent errorIntent = new Intent("uk.co.braratra.android.library.service.FAILED_FETCH_NEW_RELEASES");
			errorIntent.putExtra("EXTRA_ERROR_ID", R.string.connectivity_lost_try_again);
			this.sendBroadcast(errorIntent);
		}
	}

	public IBinder onBind(Intent arg0) {
		return binder;
	}

	/**
	 * Only intents whose UPDATE_TYPE extra equals the new-releases value start a fetch. Null
	 * intents and other update types are ignored.
	 */
	protected void handleUpdateIntent(Intent intent) {
		if (intent != null && intent.getStringExtra("uk.co.braratra.android.library.service.UPDATE_TYPE") != null
				&& intent.getStringExtra("uk.co.braratra.android.library.service.UPDATE_TYPE").equals("uk.co.braratra.android.library.service.UPDATE_TYPE_NEWRELEASES")) {
			fetchNewReleases();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
        // Releases one reference if the shared lock is still held when the service stops.
        if (getWakeLock(getApplicationContext()).isHeld()) {
            getWakeLock(getApplicationContext()).release();
        }
	}

    @Override
    protected void onHandleIntent(Intent intent) {
    	// Acquires only when the lock is not already held, so a handled intent adds at most one
    	// reference. The release after handling then drops it.
    	if (!getWakeLock(getApplicationContext()).isHeld())
    		getWakeLock(getApplication()).acquire();
    	
        handleUpdateIntent(intent);

        if (getWakeLock(getApplicationContext()).isHeld()) {
            getWakeLock(getApplicationContext()).release();
        }
    }
}
