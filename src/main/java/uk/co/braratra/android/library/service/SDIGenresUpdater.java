/*
 * Downloads the genre tag list from the server and writes each genre to the local database.
 * refreshGenres and ensureGenresFresh both run fetchGenres, which checks connectivity first. It
 * then sends a GET with the OAuth consumer key and a page size of 100, unzips a gzip body and
 * passes the text to parseGenres. Parsing needs status "ok" and hands the first tags element to
 * parseTags, which inserts or updates every tag inside one transaction. A CACHE_GENRES_DATE
 * timestamp is saved only after a parse succeeds, and ensureGenresFresh uses it to skip recent
 * fetches; errors are logged and come back as null or false.
 */
package uk.co.braratra.android.library.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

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
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIGenre;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;

public final class SDIGenresUpdater {

	@NonNull
	private final Context context;

	public SDIGenresUpdater(@NonNull Context context) {
		this.context = context;
	}

	/**
	 * Returns defaultValue when the attribute is absent; the only caller passes element nodes that
	 * have attributes.
	 */
	private static String getAttributeValue(Node node, String name, String defaultValue) {
		String value = defaultValue;

		Node item = null;
		if ((item = node.getAttributes().getNamedItem(name)) != null)
			value = item.getNodeValue();

		return value;
	}

	private static List<SDIGenre> parseGenres(String xml) {

		String xmlData = null;

		// Anything before the XML declaration is cut off, and a body without a declaration returns
		// null without being parsed.
		if (-1 != xml.indexOf("<?xml")) {
			xmlData = xml.substring(xml.indexOf("<?xml"));

		} else
			return null;

		try {

			DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
			try {
				// Stops the parser from loading or expanding external entities named in the
				// downloaded document.
				domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// the parser does not support these features and keeps its own defaults
			}
			DocumentBuilder domBuilder = domFactory.newDocumentBuilder();
			Document doc = domBuilder.parse(new ByteArrayInputStream(xmlData.getBytes()));

			// A root element without a status attribute throws a NullPointerException here, which
			// the catch below logs and turns into null.
			String status = doc.getDocumentElement().getAttributes().getNamedItem("status").getNodeValue();

			// only successful responses carry data
			if (!status.equals("ok"))
				return null;

			NodeList childNodes = doc.getDocumentElement().getElementsByTagName("tags");
			Node child = null;

			if (childNodes != null && childNodes.getLength() > 0) {
				// Only the first tags element is parsed; the loop returns as soon as it finds one.
				for (int i = 0; i < childNodes.getLength(); i++) {
					child = childNodes.item(i);

					if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("tags"))
						return parseTags(child);
				}

			}

		} catch (Exception e) {
			JSALogUtil.logError("error populating genre tags", e, SDIGenresUpdater.class);
		}

		return null;
	}

	private static List<SDIGenre> parseTags(Node parent) {

		List<SDIGenre> genres = new ArrayList<SDIGenre>();
		NodeList childNodes = parent.getChildNodes();
		Node child = null;

		// Parsing has database side effects: the writable database is opened while the XML is
		// walked.
		SQLiteDatabase database = SDIApplication.getDatabaseHelper().getWritableDatabase();

		// All rows from one response commit together; if parseGenre throws,
		// setTransactionSuccessful is never reached, endTransaction rolls everything back, and
		// parseGenres' catch logs the error.
		database.beginTransaction();
		try {
			for (int i = 0; i < childNodes.getLength(); i++) {
				child = childNodes.item(i);

				if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("tag")) {
					SDIGenre genre = parseGenre(child, database);
					if (genre != null)
						genres.add(genre);
				}
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return genres;
	}

	private static SDIGenre parseGenre(Node parent, SQLiteDatabase database) {
		SDIGenre genre = new SDIGenre();

		if (parent.hasAttributes())
			genre.setSdiId(getAttributeValue(parent, "id", "-1"));

		NodeList childNodes = parent.getChildNodes();
		Node child = null;

		for (int i = 0; i < childNodes.getLength(); i++) {
			child = childNodes.item(i);

			if (child.getNodeType() == Node.ELEMENT_NODE) {
				if (child.getNodeName().equals("text")) {
					String text = SDIXMLHelper.getElementText((Element) child, child.getNodeName());
					StringBuffer sb = new StringBuffer();
					if (text.length() > 0) {
						// Capitalises only the first letter, so "rock music" becomes "Rock music";
						// empty text gives an empty name.
						sb.append(text.substring(0, 1).toUpperCase());
						sb.append(text.substring(1));
					}
					genre.setName(sb.toString());
				} else if (child.getNodeName().equals("count")) {
					try {
						genre.setCount(Long.valueOf(SDIXMLHelper.getElementText((Element) child, child.getNodeName())));
					} catch (NumberFormatException e) {
						// A count that is not a number is stored as 0 and the genre is still kept.
						genre.setCount(0);
					}
				}
			}
		}

		// A tag whose id attribute is missing gets the default "-1" and is dropped without being
		// written.
		if (genre.getSdiId().equals("-1"))
			return null;

		// Inserts when the lookup finds no genre with this id, otherwise updates the existing one.
		if (null == SDIGenre.findBySdiId(genre.getSdiId()))
			genre.insert(database);
		else
			genre.update(database);

		return genre;
	}

	private List<SDIGenre> fetchGenres() {
		// Any nonzero error id means no usable connection, so no request is sent.
		if (SDIHelper.getConnectionStatusErrorId(context) != 0)
			return null;

		JSATuple loggedInDetails = SDIApplication.getApplicationModel().getOAuthConsumerCredentials();

		try {
			String url = null;

			// prepare the URL
			StringBuffer urlBuf = new StringBuffer();
			urlBuf.append(SDIConstants.GENRES_URL);
			urlBuf.append("?");
			// add consumer key
			urlBuf.append("oauth_consumer_key=");
			// With no stored credentials, an empty consumer key is sent.
			urlBuf.append(URLEncoder.encode(loggedInDetails != null ? (String) loggedInDetails.getFirst() : "", "UTF-8"));
			// add page size
			urlBuf.append("&pageSize=");
			urlBuf.append(URLEncoder.encode(String.valueOf(100), "UTF-8"));
			url = urlBuf.toString();

			InputStream result = null;

			HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(url, true, true));

			result = response.getEntity().getContent();

			Header contentEncoding = response.getFirstHeader("Content-Encoding");
			// Only gzip is decoded; a body with any other encoding is read as it arrives.
			if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
				result = new GZIPInputStream(result);

			List<SDIGenre> genres = parseGenres(SDIHelper.readStreamAsString(result));
			if (genres == null) {
				return null;
			}
			// Runs only when parsing returned a list, even an empty one, so a failed fetch keeps
			// the old timestamp and the next freshness check tries again.
			SDIApplication.getApplicationModel().getPreferencesModel().putTimestamp("CACHE_GENRES_DATE");
			return genres;
		} catch (Exception e) {
			JSALogUtil.logError("error updating genres", e, SDIGenresUpdater.class);
			return null;
		}
	}

	public boolean refreshGenres() {
		// True whenever a parsed list came back, including an empty one.
		return fetchGenres() != null;
	}

	public boolean ensureGenresFresh(long maxAgeMillis) {
		long start = System.currentTimeMillis();
		long lastTime = SDIApplication.getApplicationModel().getPreferencesModel().getLong("CACHE_GENRES_DATE", -1);
		long age = start - lastTime;
		// For example, with maxAgeMillis 86400000 and a last fetch 7200000 ms ago the data is
		// fresh; a missing timestamp (-1) is never fresh.
		boolean fresh = lastTime != -1 && age < maxAgeMillis;
		// The short-circuit means a refresh runs only when the data is stale, and its result
		// becomes the return value.
		return fresh || refreshGenres();
	}
}
