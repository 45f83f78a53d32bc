/*
 * Fetches artists related to one artist from a remote XML endpoint on a background thread, then
 * reports the outcome by broadcast. onPreExecute sends a started broadcast. doInBackground builds
 * a signed-consumer GET URL, unwraps a gzip body when needed and parses the XML into artist items.
 * onPostExecute passes the list to deliverResult, which maps it to an error string id and sends a
 * finished broadcast. A null list means failure, and an empty list means the call succeeded with
 * no artists. LegacyAsyncTask also copies the list into a caller-owned list before that broadcast.
 */
package uk.co.braratra.android.library.ui.helper.asynctask;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIApplicationModel;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIArtistShopItem;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIFetchRelatedArtistsAsyncTask extends AsyncTask<Void, Void, List<SDIArtistShopItem>> {
	private final SDIApplicationModel model;
	private Context context;
	private long artistId;
	/**
	 * The constructor always overwrites this default of 10 with the page size it is given.
	 */
	private int pageSize = 10;

	public SDIFetchRelatedArtistsAsyncTask(final Context context, final SDIApplicationModel model, final long artistId, final String name, final int searchPageSize) {
		super();
		this.context = context;
		this.model = model;
		this.artistId = artistId;
		pageSize = searchPageSize;
	}

	private List<SDIArtistShopItem> parseResponse(final String xml) {
		// Any bytes before the XML declaration are dropped. With no declaration, indexOf gives -1
		// and substring throws outside the try below. fetchArtists then catches that and returns
		// null.
		final String fullXml = xml.substring(xml.indexOf("<?xml"));
		List<SDIArtistShopItem> result = null;
		try {
			final DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
			// keep the parser from resolving external entities
			try {
				// Rejecting doctype declarations stops entity expansion. If the parser does not
				// support the feature, it falls back to not expanding entity references.
				builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (final ParserConfigurationException pce) {
				builderFactory.setExpandEntityReferences(false);
			}
			final DocumentBuilder builder = builderFactory.newDocumentBuilder();
			final Document dom = builder.parse(new ByteArrayInputStream(fullXml.getBytes()));
			// The root element must carry status="ok". A missing status attribute throws inside
			// the try, so it also ends as null.
			if (!dom.getDocumentElement().getAttributes().getNamedItem("status").getNodeValue().equals("ok")) {
				return null;
			}
			// getElementsByTagName searches all descendants in document order. Only the first
			// element found is parsed, and any later artists elements are ignored.
			NodeList list = dom.getDocumentElement().getElementsByTagName("artists");
			// A response with no artists element returns null, which is reported as a connectivity
			// error. An artists element with no artist children gives an empty list instead.
			if (list != null && list.getLength() > 0) {
				for (int i = 0; i < list.getLength(); i++) {
					final Node childNode = list.item(i);
					// Node type 1 is the DOM element node type.
					if (childNode.getNodeType() == 1 && childNode.getNodeName().equals("artists")) {
						result = parseArtists(childNode, SDIApplication.getCoverImageSize());
						break;
					}
				}
			} else {
				return null;
			}
		} catch (final Exception e) {
			return null;
		}
		return result;
	}

	private static List<SDIArtistShopItem> parseArtists(final Node root, final int imageSize) {
		final List<SDIArtistShopItem> result = new ArrayList<SDIArtistShopItem>();
		final NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node node = children.item(i);
			// Only direct artist element children are read. Items whose id is -1, meaning the id
			// attribute was absent, are skipped.
			if (node.getNodeType() == 1 && node.getNodeName().equals("artist")) {
				final SDIArtistShopItem artist = parseArtist(node, imageSize);
				if (artist != null && artist.getId() != -1L) result.add(artist);
			}
		}
		return result;
	}

	private static SDIArtistShopItem parseArtist(final Node root, final int imageSize) {
		final SDIArtistShopItem result = new SDIArtistShopItem();
		result.setType(2);
		if (root.hasAttributes()) {
			// The id attribute defaults to "-1" so parseArtists can drop the item. Long.valueOf
			// throws on non-numeric text, which discards the whole response.
			result.setId(Long.valueOf(SDIXMLHelper.getAttributeValue(root, "id", "-1")));
		}
		final NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			final Node node = children.item(i);
			if (node.getNodeType() == 1) {
				if (node.getNodeName().equals("name")) {
					result.setName(SDIXMLHelper.getElementText((Element) node, "name"));
				} else if (node.getNodeName().equals("image")) {
					// The image URL gets a plain text substitution, so ".../x_150.jpg" becomes
					// ".../x_125.jpg"; URLs without "_150." are kept unchanged.
					final String url = SDIXMLHelper.getElementText((Element) node, "image").replace("_150.", "_125.");
					result.setImageUrl(url);
				}
			}
		}
		return result;
	}

	/**
	 * For artist 42, country GB and page size 10, the query is
	 * "?artistid=42&country=GB&oauth_consumer_key=<key>&pageSize=10". Without a country, that
	 * parameter is left out. Without credentials, the key is empty.
	 */
	protected List<SDIArtistShopItem> fetchArtists(final Void... arg0) {
		final JSATuple<String, String> token = model.getOAuthConsumerCredentials();
		Thread.currentThread().setName(this.getClass().getName());
		final String country = model.getPreferencesModel().getCountryCode();
		try {
			final StringBuffer location = new StringBuffer();
			location.append(SDIConstants.RELATED_ARTISTS_URL);
			location.append("?artistid=");
			location.append(URLEncoder.encode(String.valueOf(artistId), "UTF-8"));
			if (country != null) {
				location.append("&country=");
				location.append(country);
			}
			location.append("&oauth_consumer_key=");
			location.append(URLEncoder.encode((token != null ? token.getFirst() : ""), "UTF-8"));
			location.append("&pageSize=");
			location.append(URLEncoder.encode(String.valueOf(pageSize), "UTF-8"));
			final HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(location.toString(), true, true));
			InputStream stream = response.getEntity().getContent();
			final Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// The body is decompressed only when Content-Encoding says gzip, in any letter case.
			// Otherwise the raw stream is read as it is.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
				stream = new GZIPInputStream(stream);
			}
			return parseResponse(SDIHelper.readStreamAsString(stream));
		} catch (final Exception e) {
			return null;
		}
	}

	/**
	 * The error extra is 0 when artists were found, the connectivity string for null and the
	 * no-results string for an empty list. The broadcast does not carry the list itself.
	 */
	protected void deliverResult(final List<SDIArtistShopItem> result) {
		super.onPostExecute(result);
		int errorString = 0;
		if (result == null) {
			errorString = R.string.connectivity_lost_try_again;
		} else if (result.size() == 0) {
			errorString = R.string.sorry_your_search_returned_no_results;
		}
		final Intent intent = new Intent("ARTIST_SIMILAR_SEARCH_FINISHED");
		intent.putExtra("ARTIST_SIMILAR_SEARCH_ERROR", errorString);
		context.sendBroadcast(intent);
	}

	@Override
	protected List<SDIArtistShopItem> doInBackground(Void... arg0) {
		return this.fetchArtists(arg0);
	}

	@Override
	protected void onPostExecute(List<SDIArtistShopItem> result) {
		deliverResult(result);
	}

	/**
	 * Invoked on the UI thread before the task is executed. This step is normally used to setup state.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		final Intent intent = new Intent("ARTIST_SIMILAR_SEARCH_STARTED");
		context.sendBroadcast(intent);
	}

	/**
	 * Copies the fetched artists into a list supplied by the caller. The list is filled on the UI
	 * thread before the finished broadcast, so receivers can read it when they get that broadcast.
	 */
	public static final class LegacyAsyncTask extends SDIFetchRelatedArtistsAsyncTask {
		private List<SDIArtistShopItem> resultList;

		public LegacyAsyncTask(final Context context, final SDIApplicationModel model, final long artistId, final String name, final int searchPageSize, final List<SDIArtistShopItem> resultList) {
			super(context, model, artistId, name, searchPageSize);
			this.resultList = resultList;
		}

		/**
		 * Delivers the result.
		 *
		 * @param aHits the list of artists.
		 */
		@Override
		protected void deliverResult(List<SDIArtistShopItem> aHits) {

			resultList.clear();
			// A null result leaves the shared list empty. Any other result replaces its earlier
			// contents entirely.
			resultList.addAll(aHits != null ? aHits : new ArrayList<SDIArtistShopItem>());
			super.deliverResult(aHits);
		}

		@Override
		protected List<SDIArtistShopItem> doInBackground(Void... arg0) {
			return super.fetchArtists(arg0);
		}

		@Override
		protected void onPostExecute(List<SDIArtistShopItem> result) {
			this.deliverResult(result);
		}
	}
}
