package uk.co.braratra.android.library.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSALogUtil;
import nz.co.jsalibrary.android.util.JSAObjectUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.joda.time.format.ISODateTimeFormat;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.SDITrackHelper;
import uk.co.braratra.android.library.eo.SDIArtist;
import uk.co.braratra.android.library.eo.SDIFormat;
import uk.co.braratra.android.library.eo.SDIRelease;
import uk.co.braratra.android.library.eo.SDIReleaseArtist;
import uk.co.braratra.android.library.eo.SDITrack;
import uk.co.braratra.android.library.eo.SDITrackArtist;
import uk.co.braratra.android.library.eo.SDITrackFormat;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateArtistCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateArtistDownloadDateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateReleaseCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateReleaseDownloadDateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackCacheStateJob;
import uk.co.braratra.android.library.eo.database.job.SDIUpdateTrackDownloadDateJob;
import uk.co.braratra.android.library.eo.filesystem.util.SDIFileSystemJobUtil;
import uk.co.braratra.android.library.eo.server.job.SDIDownloadTrackJob;
import uk.co.braratra.android.library.eo.service.util.SDIServiceJobUtil;
import uk.co.braratra.android.library.model.SDIPreferencesModel;
import uk.co.braratra.android.library.oauth.SDIMD1HashCalculator;
import uk.co.braratra.android.library.oauth.SDIOauthHelper;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.stream.SDIMediaServer;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDITrackUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Synchronises the user's locker into the local database.
 */
public final class SDILockerTrackUpdater {

    /**
     * The context that was used to create this object.
     */
    @NonNull
    private final Context context;

    /**
     * The database to perform updates on.
     */
    @NonNull
    private final SQLiteDatabase database;

    /**
     * Builds the updater.
     *
     * @param context  the application context
     * @param database the database to perform updates on.
     */
    public SDILockerTrackUpdater(@NonNull final Context context, @NonNull final SQLiteDatabase database) {
        this.context = context;
        this.database = database;
    }

    /**
     * Builds the query string of a locker request.
     *
     * @param oauthToken    the oauth token, shouldn't be url encoded
     * @param timestamp     the timestamp the request was signed at
     * @param nonce         the per request nonce
     * @param page          the page to fetch
     * @param pageSize      the number of elements in the page
     * @param releaseId     id of a release to apply search to, if any
     * @param trackId       id of a track to apply search to, if any
     * @return the request string, ready for signing
     */
    private String buildRequestQuery(
            final String oauthToken,
            final String timestamp,
            final String nonce,
            final Integer page,
            final Integer pageSize,
            final Long releaseId,
            final Long trackId) throws SDIXmlUtil.ParseException {
        try {
            final JSATuple consumerKeyAndSecret = SDIApplication.getOAuthConsumerCredentials();
            final String apiVersion = SDIApplication.getPreferencesModel().getApiVersion();

            final StringBuffer requestQuery = new StringBuffer();

            final String requestCountry = SDIApplication.getPreferencesModel().getCountryCode();
            if (requestCountry != null) {
                // The country is sent only when the preferences hold one.
                requestQuery.append("country=" + URLEncoder.encode(requestCountry, "UTF-8") + "&");
            }

            // Parameters are appended in alphabetical order of name: country, the oauth_
            // parameters, page, pageSize, releaseId, then the api version parameter, sort, trackId
            // and usageTypes. The same string is signed and sent, and OAuth 1.0 signs parameters
            // in sorted order, so keep any new parameter in its place.
            requestQuery.append("oauth_consumer_key=");
            // Missing consumer credentials give an empty consumer key here rather than an error.
            requestQuery.append(URLEncoder.encode(consumerKeyAndSecret != null ? (String) consumerKeyAndSecret.getFirst() : "", "UTF-8"));
            requestQuery.append("&oauth_nonce=");
            requestQuery.append(nonce);
            requestQuery.append("&oauth_signature_method=HMAC-SHA1&oauth_timestamp=");
            requestQuery.append(timestamp);
            requestQuery.append("&oauth_token=");
            requestQuery.append(URLEncoder.encode(oauthToken, "UTF-8"));

            if (page != null) {
                requestQuery.append("&");
                requestQuery.append("page=");
                requestQuery.append(page);
            }

            if (pageSize != null) {
                requestQuery.append("&");
                requestQuery.append("pageSize=");
                requestQuery.append(pageSize);
            }

            // Both null and -1 leave the filter out; trackId below follows the same rule.
            if (releaseId != null && -1 != releaseId) {
                requestQuery.append("&");
                requestQuery.append("releaseId=");
                requestQuery.append(releaseId);
            }

            requestQuery.append(SDIOauthHelper.formatApiVersionParameter(apiVersion));

            requestQuery.append("&sort=");
            // URLEncoder turns the space into '+', giving sort=purchaseDate+desc.
            // fetchReleasePages relies on this newest-first order.
            requestQuery.append(URLEncoder.encode("purchaseDate desc", "UTF-8"));

            if (trackId != null && trackId != -1) {
                requestQuery.append("&");
                requestQuery.append("trackId=");
                requestQuery.append(trackId);
            }

            requestQuery.append("&usageTypes=download");

            return requestQuery.toString();
        } catch (final UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this path is not expected to run; it is
            // rethrown as a parse error to fit the method's signature.
            throw new SDIXmlUtil.ParseException(e);
        }
    }

    /**
     * Returns the string value from an XML element if it exists, else it returns
     * the default provided;
     *
     * @param node the node to get the attribute from
     * @param name the name of the attribute
     * @param def  the default value
     * @return the value from the attribute
     */
    private static String getAttributeOrDefault(final Node node, final String name, final String def) {
        // getAttributes() returns null for non-element nodes; every caller passes an element.
        final Node attribute = node.getAttributes().getNamedItem(name);
        return attribute != null ? attribute.getNodeValue() : def;
    }

    /**
     * Parses all the download formats from the provided node
     *
     * @param node the media node to parse the download formats from
     */
    private static List<SDIFormat> parseDownloadFormats(final Node node) {
        final List<SDIFormat> candidateFormats = new ArrayList<SDIFormat>();
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("downloadUrl")) {
                candidateFormats.addAll(parseFormats(child));
            }
        }
        // Formats from every downloadUrl element are merged and duplicates removed before one of
        // them is picked as preferred.
        JSAArrayUtil.removeDuplicates(candidateFormats);
        return candidateFormats;
    }

    /**
     * Finds the first format with a known file format.
     *
     * @param fileFormats The formats to search through.
     * @return The format to store as preferred, or null
     */
    private static SDIFormat findPreferredFormat(final Collection<SDIFormat> fileFormats) {
        // Null input is rejected, and an empty collection returns null.
        if (fileFormats == null) throw new IllegalArgumentException();

        SDIFormat preferredFormat = null;
        final Iterator<SDIFormat> formats = fileFormats.iterator();
        while (formats.hasNext()) {
            final SDIFormat curFormat = formats.next();
            if (SDITrackFormat.isKnownFormat(curFormat.getFileFormat())) {
                preferredFormat = curFormat;
                break;
            }
        }

        return preferredFormat;
    }


    /**
     * Parses a page of locker releases into objects.
     *
     * @param data the data that represents the page.
     * @return the parsed page.
     * @throws SDIXmlUtil.ParseException if the data couldn't be parsed
     * @throws InterruptedException      if the parsing was interrupted.
     * @throws IOException               if the response wasn't ok or had no locker releases.
     */
    private ReleaseResult parseReleasePage(final Context context, final String data)
            throws SDIXmlUtil.ParseException, InterruptedException, IOException {

        Log.i("SDIU", "Page Parsing Start");

        // Drops anything before the XML declaration. A body without "<?xml" makes indexOf return
        // -1, and substring then throws StringIndexOutOfBoundsException.
        final String tmp = data.substring(data.indexOf("<?xml"));

        final DocumentBuilder builder;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        } catch (final ParserConfigurationException e) {
            throw new SDIXmlUtil.ParseException(e);
        }

        final Document document;
        try {
            document = builder.parse(new ByteArrayInputStream(tmp.getBytes()));
        } catch (final SAXException e) {
            throw new SDIXmlUtil.ParseException(e);
        } catch (final IOException e) {
            throw new SDIXmlUtil.ParseException(e);
        }

        final Node responseElement = document.getDocumentElement();
        // The root element must carry status="ok". Without a status attribute getNamedItem returns
        // null and this line throws NullPointerException.
        if (!responseElement.getAttributes().getNamedItem("status").getNodeValue().equals("ok")) {
            throw new IOException("invalid response: " + responseElement);
        }

        final NodeList lockerPages = document.getDocumentElement().getElementsByTagName("lockerReleases");
        if (lockerPages != null && lockerPages.getLength() > 0) {
            for (int i = 0; i < lockerPages.getLength(); ++i) {
                // Thread.interrupted() clears the interrupt flag as it reads it; the
                // InterruptedException carries the interruption to the caller instead.
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                final Node child = lockerPages.item(i);
                // Only the first lockerReleases element is parsed. The page-processed broadcast
                // goes out once per page, after that page's releases are stored.
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("lockerReleases")) {
                    final ReleaseResult result = parseReleasePageElement(context, child);
                    context.sendBroadcast(new Intent("uk.co.braratra.android.library.service.LOCKER_ACTION_PAGE_PROCESSED"));
                    return result;
                }
            }
        }
        // Also reached by an ok response that has no lockerReleases element.
        throw new IOException("no element");
    }

    /**
     * Fetches the locker data page.
     *
     * @param httpClient the http client to perform the fetch on.
     * @param oauthToken the user's oauth token
     * @param page       the page to retrieve
     * @return the page.
     * @throws SDIXmlUtil.ParseException if the data couldn't be parsed.
     * @throws InterruptedException      if the fetch was interrupted.
     * @throws IOException               if something went wrong getting the response body.
     */
    private ReleaseResult fetchReleasePage(
            final Context context,
            final HttpClient httpClient,
            final String oauthToken,
            final String tokenSecret,
            final Integer page,
            final Integer pageSize,
            final Long releaseId,
            final Long trackId)
            throws SDIXmlUtil.ParseException, InterruptedException, IOException, SignatureException {
        final JSATuple consumerKeyAndSecret = SDIApplication.getOAuthConsumerCredentials();

        final BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30 * 1000 /* ms */);
        HttpConnectionParams.setSoTimeout(params, 30 * 1000 /* ms */);

        final String timeStamp = SDIOauthHelper.generateTimestamp(SDIServerUtil.createHttpClient(), consumerKeyAndSecret);
        final String nonce = SDIOauthHelper.generateNonce();

        final String requestQuery = buildRequestQuery(oauthToken, timeStamp, nonce, page, pageSize, releaseId, trackId);
        final String requestUri = SDIConstants.LOCKER_URL;
        final String shopAwareParameters = SDIOauthHelper.buildSignatureBaseString(requestUri, requestQuery);
        final String baseString = shopAwareParameters;
        // The OAuth 1.0 HMAC-SHA1 key is the encoded consumer secret, '&', then the encoded token
        // secret.
        final String key = Uri.encode(consumerKeyAndSecret != null ? (String) consumerKeyAndSecret.getSecond() : "") + "&" + Uri.encode(tokenSecret);
        final String signature = SDIMD1HashCalculator.computeHmacSha1(baseString, key);

        // The signature is URL-encoded and appended after the signed query; it is not part of the
        // string it signs.
        final HttpUriRequest request = SDIServerUtil.createGetRequest(requestUri + "?" + requestQuery + "&oauth_signature=" + URLEncoder.encode(signature, "UTF-8"), true, true);
        final HttpResponse response = httpClient.execute(request);
        final InputStream responseStream = response.getEntity().getContent();

        // Check the content encoding of the response (if any) and unzip if needed
        final Header encoding = response.getFirstHeader("Content-Encoding");
        // Only a gzip Content-Encoding is unwrapped; any other encoding is read as it arrives.
        final boolean gzipped = encoding != null && encoding.getValue().equalsIgnoreCase("gzip");
        final InputStream unzippedStream = gzipped ? new GZIPInputStream(responseStream) : responseStream;

        final String data = SDIHelper.readStreamAsString(unzippedStream);

        return parseReleasePage(context, data);
    }

    /**
     * Parses a page of releases from the locker.
     *
     * @param root the root of the page of locker tracks.
     * @throws InterruptedException      if the parsing was interrupted.
     * @throws SDIXmlUtil.ParseException if there was a problem parsing the xml nodes.
     */
    private ReleaseResult parseReleasePageElement(final Context context, final Node root)
            throws InterruptedException, SDIXmlUtil.ParseException {
        final NodeList children = root.getChildNodes();

        final ReleaseResult result = new ReleaseResult();
        final List<SDIRelease> releases = new ArrayList<SDIRelease>();
        result.releases = releases;
        result.lockerReleases = new ArrayList<UnmarshallLockerReleaseResult>();

        for (int i = 0; i < children.getLength(); ++i) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("lockerRelease")) {
                    final UnmarshallLockerReleaseResult unmarshalledRelease = unmarshallLockerRelease(context, child);
                    // A lockerRelease without a release element yields a null release and is left
                    // out of the page.
                    if (unmarshalledRelease.release != null) {
                        releases.add(unmarshalledRelease.release);
                        result.lockerReleases.add(unmarshalledRelease);
                    }
                } else if (child.getNodeName().equals("pageSize")) {
                    // pageSize and totalItems stay 0 when the page omits them; fetchReleasePages
                    // divides one by the other.
                    result.pageSize = Integer.valueOf(SDIXMLHelper.getElementText((Element) child, "pageSize"));
                } else if (child.getNodeName().equals("totalItems")) {
                    result.totalItems = Integer.valueOf(SDIXMLHelper.getElementText((Element) child, "totalItems"));
                }
            }

        }
        return result;
    }

    /**
     * Unmarshalls a locker release, its release and its tracks, in one transaction.
     *
     * @param context the application context.
     * @param root    the node that represents the locker release.
     * @return the release, its tracks and their artists.
     * @throws InterruptedException      if the unmarshalling was interrupted.
     * @throws SDIXmlUtil.ParseException if the unmarshalling failed.
     */
    private UnmarshallLockerReleaseResult unmarshallLockerRelease(final Context context, final Node root)
            throws InterruptedException, SDIXmlUtil.ParseException {
        final NodeList children = root.getChildNodes();
        // Writes go through the helper's writable database, not through the database passed to the
        // constructor.
        final SQLiteDatabase writableDatabase = SDIApplication.getDatabaseHelper().getWritableDatabase();

        UnmarshallTracksResult tracksResult = null;
        UnmarshallReleaseResult releaseResult = null;

        // Each lockerRelease is stored in its own transaction. If parsing throws or is
        // interrupted, setTransactionSuccessful is skipped and endTransaction rolls back this
        // release's rows, while releases committed earlier stay stored.
        writableDatabase.beginTransaction();
        try {
            for (int i = 0; i < children.getLength(); ++i) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                final Node child = children.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals("release")) {
                        releaseResult = unmarshallRelease(child, writableDatabase);
                    } else if (child.getNodeName().equals("lockerTracks")) {
                        // The release row must exist first, because tracks take its id and its
                        // explicit flag; the XML is expected to list release before lockerTracks.
                        if (releaseResult == null) {
                            throw new IllegalStateException("track unmarshalled before release");
                        }
                        tracksResult = unmarshallTracks(context, child, releaseResult.release, writableDatabase);
                    }
                }
            }
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }

        final SDIRelease release = releaseResult != null ? releaseResult.release : null;
        final Set<SDITrack> cachedTracks = tracksResult != null ? tracksResult.cachedTracks : new HashSet<SDITrack>();
        final Set<SDIArtist> cachedArtists = tracksResult != null ? tracksResult.cachedArtists : new HashSet<SDIArtist>();

        // update the cache states of the cached tracks, their artists and the release
        for (final SDITrack track : cachedTracks) {
            SDIUpdateTrackCacheStateJob.updateTrackCacheState(context, writableDatabase, track.getId(), false, false);
        }
        for (final SDIArtist artist : cachedArtists) {
            SDIUpdateArtistCacheStateJob.updateArtistCacheState(context, writableDatabase, artist.getId());
        }
        // The release is touched only when at least one of its tracks was found cached in this
        // pass.
        if (release != null && cachedTracks.size() != 0) {
            SDIUpdateReleaseCacheStateJob.updateReleaseCacheState(context, writableDatabase, release.getId());
        }

        // update the download dates of the cached artists and the release
        for (final SDIArtist artist : cachedArtists) {
            SDIUpdateArtistDownloadDateJob.updateArtistDownloadDate(context, writableDatabase, artist.getId());
        }
        if (release != null && cachedTracks.size() != 0) {
            SDIUpdateReleaseDownloadDateJob.updateReleaseDownloadDate(context, writableDatabase, release.getId());
        }

        final List<SDITrack> tracks = tracksResult != null ? tracksResult.tracks : new ArrayList<SDITrack>();
        final Set<SDIArtist> artists = tracksResult != null ? tracksResult.artists : new HashSet<SDIArtist>();
        // The release's own artist is added to the track artists so that the result covers every
        // artist of the release.
        if (releaseResult != null && releaseResult.artist != null) {
            artists.add(releaseResult.artist);
        }

        final UnmarshallLockerReleaseResult result = new UnmarshallLockerReleaseResult();
        result.release = release;
        result.tracks = tracks;
        result.artists = artists;
        return result;
    }

    /**
     * Parses a release's artist from the locker.
     *
     * @param root      the node that is the root of the xml that represents the artist.
     * @param releaseId the id of the release the artist belongs to.
     * @param database  the database to add the artist to.
     * @return the artist that was parsed.
     */
    private static UnmarshallReleaseArtistResult unmarshallReleaseArtist(final Node root, final Long releaseId, final SQLiteDatabase database) {

        // create artist
        final long id = Long.valueOf(getAttributeOrDefault(root, "id", "-1"));
        // A node without an id attribute is looked up and stored under server id -1. A new artist
        // is inserted straight away so that it has a row id for the release-artist link.
        SDIArtist artist = SDIArtist.findBySdiId(database, id, 0);
        final boolean artistCreated = artist == null;
        if (artistCreated) {
            artist = new SDIArtist();
            artist.setSdiId(id);
            artist.insert(database);
        }

        // check to see if the artist has already been assigned to the release
        final boolean releaseArtistExists = SDIReleaseArtist.exists(database, releaseId, artist.getId());

        // only register the artist if it isn't associated with the release
        if (!releaseArtistExists) {
            // set artist details
            final NodeList children = root.getChildNodes();

            // Details are refreshed only when this release-artist link is new. An artist already
            // linked to the release keeps its stored name, url and image.
            for (int i = 0; i < children.getLength(); ++i) {
                final Node child = children.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals("name")) {
                        artist.setName(SDIXMLHelper.getElementText((Element) child, "name"));
                    } else if (child.getNodeName().equals("appearsAs")) {
                        artist.setAppearsAs(SDIXMLHelper.getElementText((Element) child, "appearsAs"));
                    } else if (child.getNodeName().equals("url")) {
                        artist.setUrl(SDIXMLHelper.getElementText((Element) child, "url"));
                    } else if (child.getNodeName().equals("image")) {
                        // only set the image if the artist has none yet
                        if (TextUtils.isEmpty(artist.getImageUrl())) {
                            artist.setImageUrl(SDIXMLHelper.getElementText((Element) child, "image"));
                        }
                    }
                }
            }
            artist.setSdiId(id);
            artist.setNew(0);
            artist.update(database);

            // create the release artist mapping
            final SDIReleaseArtist releaseArtist = new SDIReleaseArtist();
            releaseArtist.setArtistId(artist.getId());
            releaseArtist.setReleaseId(releaseId);
            releaseArtist.insert(database);
        }

        final UnmarshallReleaseArtistResult result = new UnmarshallReleaseArtistResult();
        result.artist = artist;

        return result;
    }

    /**
     * Unmarshalls a release from the locker.
     *
     * @param database the database to store the release and artist to.
     * @param root     the node that represents the release to unmarshall.
     * @return the release unmarshalled.
     * @throws InterruptedException      if the unmarshalling was interrupted.
     * @throws SDIXmlUtil.ParseException if the unmarshalling failed.
     */
    @NonNull
    private UnmarshallReleaseResult unmarshallRelease(final Node root, final SQLiteDatabase database)
            throws InterruptedException, SDIXmlUtil.ParseException {
        final NodeList children = root.getChildNodes();
        UnmarshallReleaseArtistResult releaseArtistResult = null;

        // create release
        final long id = Long.valueOf(getAttributeOrDefault(root, "id", "-1"));
        // A new release is inserted before its children are read, so release.getId() is valid for
        // the artist links made below.
        SDIRelease release = SDIRelease.findBySdiId(database, id, 0);
        final boolean releaseCreated = release == null;
        if (releaseCreated) {
            release = new SDIRelease();
            release.setSdiId(id);
            release.insert(database);
        }

        for (int i = 0; i < children.getLength(); ++i) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("title")) {
                    release.setTitle(SDIXMLHelper.getElementText((Element) child, "title"));
                } else if (child.getNodeName().equals("label")) {
                    setReleaseLabel(child, release);
                } else if (child.getNodeName().equals("explicitContent")) {
                    release.setExplicit(Boolean.valueOf(SDIXMLHelper.getElementText((Element) child, child.getNodeName())) ? 1 : 0);
                } else if (child.getNodeName().equals("version")) {
                    release.setVersion(SDIXMLHelper.getElementText((Element) child, "version"));
                } else if (child.getNodeName().equals("artist")) {
                    // With several artist elements, every one is linked to the release, but only
                    // the last is returned in the result.
                    releaseArtistResult = unmarshallReleaseArtist(child, release.getId(), database);
                } else if (child.getNodeName().equals("image")) {
                    release.setImageUrl(SDIXMLHelper.getElementText((Element) child, "image"));
                } else if (child.getNodeName().equals("url")) {
                    release.setUrl(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
                } else if (child.getNodeName().equals("download")) {
                    setReleaseDate(child, release);
                }
            }
        }

        // determine release availability
        setReleaseAvailability(root, release);

        release.setSdiId(id);
        release.setNew(0);

        // releases with more than one artist are linked to the 'various artists' artist
        Cursor releaseArtists = null;
        try {
            // Counts every link for the release, including links stored by earlier syncs. More
            // than one link replaces them all with a single link to the artist with server id 209
            // and marks the release as having multiple artists.
            releaseArtists = SDIReleaseArtist.queryByRelease(database, release.getId());

            if (releaseArtists.moveToFirst()) {
                if (releaseArtists.getCount() > 1) {
                    // set release to contain many artists
                    release.setMultipleArtists(1);

                    // delete existing release artist links for the release
                    SDIReleaseArtist.deleteByReleaseId(release.getId(), database);

                    // create release artist for 'various' VA artist id
                    final SDIReleaseArtist releaseArtist = new SDIReleaseArtist();
                    // syncReleaseTracks treats -1 from this lookup as a missing artist and
                    // recreates the default data before parsing.
                    releaseArtist.setArtistId(SDIArtist.findIdBySdiId(database, 209L, 0));
                    releaseArtist.setReleaseId(release.getId());

                    // check to see if the artist has already been assigned to the release
                    final boolean releaseArtistExists = SDIReleaseArtist.exists(database, release.getId(), releaseArtist.getArtistId());

                    // only register the releaseArtist if it isn't associated with the release
                    if (!releaseArtistExists) {
                        releaseArtist.insert(database);
                    }

                }
            }
        } finally {
            // The cursor is closed even when the query or the link changes throw.
            if (releaseArtists != null && !releaseArtists.isClosed()) {
                releaseArtists.close();
            }
        }


        // A single write stores every field gathered above, including availability and the
        // multiple-artists flag.
        release.update(database);

        final UnmarshallReleaseResult result = new UnmarshallReleaseResult();
        result.release = release;
        result.artist = releaseArtistResult != null ? releaseArtistResult.artist : null;
        return result;
    }

    /**
     * Unmarshalls a tracks artist from the xml provided.
     *
     * @param database the database to store the artist to.
     * @param root     the node that represents the artist to unmarshall.
     * @param trackId  the id for the track to which the artist contribution should be made
     * @return the artist unmarshalled.
     */
    private static UnmarshallTrackArtistResult unmarshallTrackArtist(final Node root, final Long trackId, final SQLiteDatabase database) {
        // create artist
        final long id = Long.valueOf(getAttributeOrDefault(root, "id", "-1"));
        // As for release artists, a missing id attribute gives server id -1, and a new artist is
        // inserted first so the track-artist link below has a row id.
        SDIArtist artist = SDIArtist.findBySdiId(database, id, 0);

        if (artist == null) {
            artist = new SDIArtist();
            artist.setSdiId(id);
            artist.insert(database);
        }

        // check to see if the artist has already been assigned to the track
        final boolean trackArtistExists = SDITrackArtist.exists(database, trackId, artist.getId());

        // only register the artist if it isn't associated with the track
        if (!trackArtistExists) {
            // set artist details
            final NodeList children = root.getChildNodes();

            for (int i = 0; i < children.getLength(); ++i) {
                final Node child = children.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals("name")) {
                        artist.setName(SDIXMLHelper.getElementText((Element) child, "name"));
                    } else if (child.getNodeName().equals("appearsAs")) {
                        artist.setAppearsAs(SDIXMLHelper.getElementText((Element) child, "appearsAs"));
                    } else if (child.getNodeName().equals("url")) {
                        artist.setUrl(SDIXMLHelper.getElementText((Element) child, "url"));
                    } else if (child.getNodeName().equals("image")) {
                        // only set the image if the artist has none yet
                        if (TextUtils.isEmpty(artist.getImageUrl())) {
                            artist.setImageUrl(SDIXMLHelper.getElementText((Element) child, "image"));
                        }
                    }
                }
            }
            artist.setSdiId(id);
            artist.setNew(0);
            artist.update(database);

            // create the track artist
            final SDITrackArtist trackArtist = new SDITrackArtist();
            trackArtist.setArtistId(artist.getId());
            trackArtist.setTrackId(trackId);
            trackArtist.insert(database);
        }

        final UnmarshallTrackArtistResult result = new UnmarshallTrackArtistResult();
        result.artist = artist;
        return result;
    }

    /**
     * Unmarshalls a locker track from the locker.
     *
     * @param database the database to store the track and artist to.
     * @param root     the node that represents the locker track to unmarshall.
     * @return the track unmarshalled, or null if the node had no track.
     * @throws InterruptedException if the unmarshalling was interrupted.
     */
    private UnmarshallTrackResult unmarshallTrackNode(
            final Context context,
            final Node root,
            final SDIRelease release,
            final SQLiteDatabase database)
            throws InterruptedException {
        final UnmarshallTrackResult result;
        {
            final NodeList children = root.getChildNodes();
            // tmp stays null until the track element is seen. remainingDownloads and purchaseDate
            // dereference it, so they must follow track in the XML or a NullPointerException
            // results; downloadUrls is skipped without it. A lockerTrack with no track element
            // returns null.
            UnmarshallTrackResult tmp = null;
            for (int i = 0; i < children.getLength(); ++i) {
                if (Thread.interrupted()) {
                    throw new InterruptedException();
                }
                final Node child = children.item(i);

                if (child.getNodeType() == Node.ELEMENT_NODE) {
                    if (child.getNodeName().equals("track")) {
                        tmp = unmarshallTrack(child, release, database);
                    } else if (child.getNodeName().equals("remainingDownloads")) {
                        final String downloadsRemainingString = SDIXMLHelper.getElementText((Element) child, "remainingDownloads");
                        if (downloadsRemainingString != null) {
                            // parseInt throws NumberFormatException on non-numeric text, and
                            // nothing here catches it.
                            final int downloadsRemaining = Integer.parseInt(downloadsRemainingString);
                            tmp.track.setRemainingDownloads(downloadsRemaining);
                            tmp.track.update(database);
                        }
                    } else if (child.getNodeName().equals("purchaseDate")) {
                        // Parsed to epoch milliseconds. The release's date is only ever raised
                        // here, so once all lockerTracks are read it holds the latest track
                        // purchase date, for example 300 for tracks bought at 100 and 300.
                        final Date trackPurchaseDate = new Date(
                                ISODateTimeFormat.dateTimeParser().parseMillis(SDIXMLHelper.getElementText((Element) child, "purchaseDate")));
                        tmp.track.setPurchaseDate(trackPurchaseDate.getTime());

                        tmp.track.update(database);

                        // move the release purchase date forward if the track was purchased later
                        if (release.getPurchaseDate() < trackPurchaseDate.getTime()) {
                            release.setPurchaseDate(trackPurchaseDate.getTime());
                            release.update(database);
                        }
                    } else if (child.getNodeName().equals("downloadUrls") && tmp != null) {
                        final List<SDIFormat> downloadFormats = parseDownloadFormats(child);
                        // The first known format in parsed order is chosen. When none is known,
                        // the track's mime type, streamable flag and formats stay as they were,
                        // and cached stays false.
                        final SDIFormat preferredFormat = findPreferredFormat(downloadFormats);
                        if (preferredFormat != null) {

                            // update all formats for the track from those provided in the sync page
                            final String preferredFormatMimeType = SDITrackUtil.getMimeTypeForFileFormat(preferredFormat.getFileFormat());
                            tmp.track.setMimeType(preferredFormatMimeType);
                            tmp.track.setStreamable(SDIFormat.containsStreamableFormat(downloadFormats));
                            tmp.track.update(database);

                            if (tmp.track.isStreamable()) {
                                // nothing extra is done for streamable tracks
                            }

                            // The cache lookup below uses the formats read back from the database
                            // after adding these, not only this page's list.
                            SDITrackFormat.addFormats(database, tmp.track.getId(), downloadFormats);
                            final List<SDIFormat> allFormatsForTrack = SDITrackFormat.getFormatsForTrack(database, tmp.track.getId());

                            // check whether a file for the track is already cached
                            tmp.cached = downloadTrackIfNeeded(tmp.track, context, database, allFormatsForTrack);
                        }
                    }
                }
            }
            result = tmp;
        }
        return result;
    }

    /**
     * Unmarshalls a track from the xml provided.
     *
     * @param database the database to store the track and artist to.
     * @param root     the node that represents the track and artist to unmarshall.
     * @return the track unmarshalled.
     * @throws InterruptedException if the unmarshalling was interrupted.
     */
    private static UnmarshallTrackResult unmarshallTrack(final Node root, final SDIRelease release, final SQLiteDatabase database)
            throws InterruptedException {
        // track id
        final long id = Long.valueOf(getAttributeOrDefault(root, "id", "-1"));
        // A new track is inserted first so that track.getId() is valid for the track-artist link
        // made in the loop.
        SDITrack track = SDITrack.findBySdiId(database, id, 0);

        final UnmarshallTrackResult result = new UnmarshallTrackResult();
        result.created = track == null;
        if (result.created) {
            track = new SDITrack();
            track.setSdiId(id);
            track.insert(database);
        }

        // link the track to its release
        track.setReleaseId(release.getId());

        // The explicit flag is copied from the release, whose explicitContent has already been
        // parsed because release precedes lockerTracks.
        track.setExplicit(release.getExplicit());

        final NodeList children = root.getChildNodes();

        /*
        Set up the track's properties
         */
        for (int i = 0; i < children.getLength(); ++i) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            final Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("title")) {
                    track.setTitle(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
                } else if (child.getNodeName().equals("duration")) {
                    try {
                        // An unparsable duration leaves the stored value unchanged and is logged
                        // in debug builds only; the same holds for the track number below.
                        track.setDuration((long) Integer.valueOf(SDIXMLHelper.getElementText((Element) child, child.getNodeName())).intValue());
                    } catch (final NumberFormatException e) {
                        if (SDIApplication.isDebugMode()) {
                            JSALogUtil.logError("error parsing track duration", e);
                        }
                    }
                } else if (child.getNodeName().equals("version")) {
                    track.setVersion(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
                } else if (child.getNodeName().equals("artist")) {
                    // With several artist elements, each one is linked to the track, but only the
                    // last is returned.
                    result.artist = unmarshallTrackArtist(child, track.getId(), database).artist;
                } else if (child.getNodeName().equals("trackNumber")) {
                    try {
                        track.setTrackNumber(Integer.valueOf(SDIXMLHelper.getElementText((Element) child, child.getNodeName())).intValue());
                    } catch (final NumberFormatException e) {
                        if (SDIApplication.isDebugMode()) {
                            JSALogUtil.logError("error parsing track number", e);
                        }
                    }
                } else if (child.getNodeName().equals("url")) {
                    track.setUrl(SDIXMLHelper.getElementText((Element) child, child.getNodeName()));
                }
            }
        }

        track.setNew(0);
        track.setSdiId(id);
        track.update(database);

        result.track = track;

        return result;
    }


    /**
     * Checks whether the track already has a cached file and, if so, updates its download date.
     *
     * @param track               the track to check.
     * @param context             the application context.
     * @param database            the database to update.
     * @param allFormatsForTrack  all download formats available for the track.
     * @return if the track is cached.
     */
    private static boolean downloadTrackIfNeeded(
            final SDITrack track,
            final Context context,
            final SQLiteDatabase database,
            final List<SDIFormat> allFormatsForTrack) {
        boolean downloadStarted = false;

        // only look for an existing track file if the track has a cache state
        final JSATuple optTrackTuple;
        // Tracks whose cache state reports nothing cached get no file lookup and return false.
        if (track.getCacheState(SDITrack.CacheState.NO_TRACK_CACHED).isNotCached()) {
            optTrackTuple = null;
        } else {
            optTrackTuple = SDITrackHelper.findTrackFile(context, database, track, allFormatsForTrack);
        }

        // The result is true only when a file was found and the media server also reports the
        // track as cached; only then is the download date set to the file's modification time.
        if (optTrackTuple != null) {
            downloadStarted = SDIMediaServer.isTrackCached(context, database, track);

            // change the track download date to match the current track file that is in storage.
            if (downloadStarted) {
                SDIUpdateTrackDownloadDateJob.updateTrackDownloadDate(
                        context, database, track.getId(), new Date(((File) optTrackTuple.getFirst()).lastModified()), false, false);
            }
        }

        return downloadStarted;
    }

    /**
     * Sets the release's label.
     *
     * @param root    the node that represents the label
     * @param release the release to update
     */
    private void setReleaseLabel(final Node root, final SDIRelease release) {
        // The label element holds the label's name as its text, as in the release's other
        // responses (SDIXmlUtil reads it the same way).
        release.setLabel(SDIXMLHelper.getElementText((Element) root, "label"));
    }

    /**
     * Parses the file formats from the node.
     *
     * @param node the node to parse the formats from.
     * @return the list of formats.
     */
    private static List<SDIFormat> parseFormats(final Node node) {
        final List<SDIFormat> downloadFormats = new ArrayList<SDIFormat>();
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("format")) {
                    downloadFormats.add(SDIXmlUtil.parseFormat(child));

                }
            }
        }

        return downloadFormats;
    }

    /**
     * Sets the release date provided on the release.
     *
     * @param root    the download node to process the release date from
     * @param release the release to add the release date to
     * @throws SDIXmlUtil.ParseException if the download node couldn't be parsed.
     */
    private void setReleaseDate(final Node root, final SDIRelease release)
            throws SDIXmlUtil.ParseException {
        release.setReleaseDate(SDIXmlUtil.parseXmlDownload(root).getReleaseDate());
    }

    /**
     * Sets the release's availability.
     *
     * @param root    the node that represents the release's entry.
     * @param release the release to set the availability of.
     */
    private void setReleaseAvailability(final Node root, final SDIRelease release) {
        // The available element is a sibling of release inside lockerRelease, so it is read from
        // the parent's children. Without that element the stored flag is left unchanged.
        final NodeList children = root.getParentNode().getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("available")) {
                    release.setAvailable(Boolean.parseBoolean(SDIXMLHelper.getElementText((Element) child, "available")));
                }
            }
        }
    }

    /**
     * Standard pagesize
     */
    private static final Integer STANDARD_PAGESIZE = 50;

    /**
     * Updates the purchase dates and synchronises the locker pages.
     *
     * @param releaseId     the release to sync, or -1 for all
     * @param trackId       the track to sync, or -1 for all
     * @param forceFullScan if false, the latest purchase date will be checked & the scan will be abandoned if there is no new content
     */
    private void syncReleaseTracks(
            final long releaseId,
            final long trackId,
            final boolean forceFullScan
    )
            throws InterruptedException, SignatureException, SDIXmlUtil.ParseException, IOException {

        /*
        Check for the 'various artists' marker artist
         */
        {
            // unmarshallRelease links multi-artist releases to the artist with this server id.
            // When the lookup returns -1, the default data is recreated before any page is parsed.
            final long variousArtistsId = SDIArtist.findIdBySdiId(database, 209L, 0);
            if (-1 == variousArtistsId) {
                SDIApplication.getDatabaseHelper().createDefaultData();
            }
        }

        /*
        Get the pair (oauth token, token secret) for the current user
         */
        final JSATuple oauthToken = SDIApplication.getUserAccessToken();

        // Checked before any locker request, so a missing user token fails the whole sync with
        // IOException.
        if (oauthToken == null) {
            throw new IOException("user not logged in");
        }

        /*
        Set required purchase dates
         */
        database.beginTransaction();
        try {
            updateArtistPurchaseDates(database);
            updateReleasePurchaseDates(database);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        /*
        Synchronise the library
         */
        try {
            fetchReleasePages(
                    context,
                    releaseId,
                    trackId,
                    forceFullScan,
                    (String) oauthToken.getFirst(),
                    (String) oauthToken.getSecond()
            );
        } finally {
            // Runs even when the fetch throws or is interrupted. Releases and artists stored by
            // pages that did complete still get dates derived from their tracks, and releases
            // without tracks are removed.
            database.beginTransaction();
            try {
                updateArtistPurchaseDates(database);
                updateReleasePurchaseDates(database);
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }

    /**
     * Starts the media scanner service for the downloaded tracks.
     */
    private static void scanDownloadedTracks(final Context context) {
        SDIServiceJobUtil.ScanWithMediaScannerIntentService.start(context, SDIDownloadTrackJob.getDownloadFolder(context));
    }

    /**
     * Fetches the first locker page and, if needed, all the remaining pages.
     *
     * @param releaseId        the release to sync, or -1 for all
     * @param trackId          the track to sync, or -1 for all
     * @param forceFullScan    if false, the remaining pages are only fetched when there is new content
     * @param oauthToken       the user's oauth token
     * @param oauthTokenSecret the user's oauth token secret
     */
    private void fetchReleasePages(
            final Context context,
            final long releaseId,
            final long trackId,
            final boolean forceFullScan,
            final String oauthToken,
            final String oauthTokenSecret) throws
            InterruptedException, SDIXmlUtil.ParseException, SignatureException, IOException {
        /*
        Retrieve the first page synchronously
         */
        final ReleaseResult initialReleasePage = fetchReleasePage(context, SDIServerUtil.createHttpClient(), oauthToken, oauthTokenSecret, 1, STANDARD_PAGESIZE, releaseId, trackId);

        final SDIPreferencesModel preferences = SDIApplication.getPreferencesModel();

        /*
        Interruption point 1
         */
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        /*
        Access the purchase date of the last release on the first page
         */
        final long latestPublishedReleaseLeadingToLastSync = preferences.getLatestPurchaseDate();
        final long latestPublishedReleaseInNewSync;
        // The request asks for sort=purchaseDate desc, so the last release on the first page is
        // the oldest one on it. If even that one is newer than the date stored by the previous
        // sync, the whole page is new, and later pages may hold new purchases too. Example: with a
        // stored date of 1000, an oldest date of 1500 on page one fetches the remaining pages,
        // while 900 ends the sync after page one. An empty first page yields -1.
        if (initialReleasePage.releases.size() != 0) {
            latestPublishedReleaseInNewSync = initialReleasePage.releases.get(initialReleasePage.releases.size() - 1).getPurchaseDate();
        } else {
            latestPublishedReleaseInNewSync = -1;
        }

        /*
        Abort this sync if there is no new content
         */
        if (!forceFullScan && latestPublishedReleaseInNewSync <= latestPublishedReleaseLeadingToLastSync) {
            return;
        }

        /*
        Calculate the total number of pages
         */
        final int totalPageCount = (int) Math.ceil(((float) initialReleasePage.totalItems) / ((float) initialReleasePage.pageSize));

        /*
        Create an observable for each page
         */
        final List<Observable<ReleaseResult>> observables = new ArrayList<Observable<ReleaseResult>>();
        // Each page from 2 onward gets its own observable and its own HTTP client; page 1 was
        // fetched above.
        for (int i = 2; i <= totalPageCount; ++i) {
            /*
            Final since it will be dereferenced by implementation
             */
            final int pageNumber = i;

            /*
            Create an observable for the page
             */
            final Observable<ReleaseResult> releaseResultObservable = Observable.create(new Observable.OnSubscribe<ReleaseResult>() {
                @Override
                public void call(final Subscriber<? super ReleaseResult> subscriber) {
                    // Each page runs on its own. Once the subscriber has unsubscribed, it receives
                    // neither results nor errors from this page.
                    try {

                        /*
                        Interruption point 1
                         */
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        /*
                        Fetch the page of data
                         */
                        final ReleaseResult result = fetchReleasePage(
                                context,
                                SDIServerUtil.createHttpClient(),
                                oauthToken,
                                oauthTokenSecret,
                                pageNumber,
                                STANDARD_PAGESIZE,
                                releaseId,
                                trackId
                        );

                        /*
                        Assign the result if we weren't interrupted
                         */
                        if (!subscriber.isUnsubscribed()) {
                            // Page data is written to the database while fetchReleasePage parses
                            // it, so the emitted result is only a signal; the subscriber below
                            // does not read it.
                            subscriber.onNext(result);
                        }

                        /*
                        Interruption point 2
                         */
                        if (subscriber.isUnsubscribed()) {
                            return;
                        }

                        /*
                        Indicate the page has updated
                         */
                        subscriber.onCompleted();
                    } catch (final Exception e) {
                        /*
                        Raise exception if we weren't interrupted
                         */
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onError(e);
                        }
                    }
                }
            });

            observables.add(releaseResultObservable.subscribeOn(Schedulers.io()));
        }

        /*
        Access the current thread so we can ensure the requisite interruption exceptions can be raised
         */
        final Thread currentThread = Thread.currentThread();

        /*
        Setup a wrapper that can be changed within the observable
         */
        final JSAObjectUtil.ObjectWrapper exception = new JSAObjectUtil.ObjectWrapper();

        Observable
                // Create a combined observable
            .merge(observables, 5)
            .subscribeOn(Schedulers.io())
            .toBlocking()
            .subscribe(new Subscriber<ReleaseResult>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(final Throwable e) {
                    // Assign the exception
                    exception.set(e);

                    // Stop listening if the calling thread was interrupted
                    final boolean interrupted = currentThread.isInterrupted();
                    // isInterrupted leaves the flag set, so the Thread.interrupted() check after
                    // the subscription still sees it and throws InterruptedException.
                    if (interrupted) {
                        currentThread.interrupt();
                    }
                    if (interrupted) {
                        unsubscribe();
                    }
                }

                @Override
                public void onNext(final ReleaseResult result) {
                    // Stop listening if the calling thread was interrupted
                    final boolean interrupted = currentThread.isInterrupted();
                    if (interrupted) {
                        currentThread.interrupt();
                    }
                    if (interrupted) {
                        unsubscribe();
                    }
                }
            });

        /*
        Interruption point 2
         */
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        /*
        Re-raise exception that was captured by the observer if one exists
         */
        {
            // Read after the subscription call returns, so only an error the subscriber has
            // recorded by then is rethrown. It is wrapped in IOException whatever its original
            // type.
            final Throwable tmp = (Throwable) exception.get();
            if (tmp != null) {
                throw new IOException(tmp);
            }
        }

        /*
        Store the purchase date of the first release
         */
        if (initialReleasePage.releases.size() != 0) {
            // Written only after every requested page has finished without error or interruption,
            // since either of those throws above. A failed sync therefore keeps the old date, and
            // the next incremental sync compares against it again. With newest-first order, index
            // 0 holds the newest purchase date on the page.
            preferences.setLatestPurchaseDate(initialReleasePage.releases.get(0).getPurchaseDate());
        }
    }

    /**
     * Updates all of the Artist.purchaseddate field using each of the artists tracks
     * It is expected the caller will open the transaction
     */
    private static void updateArtistPurchaseDates(final SQLiteDatabase database) {
        final Cursor allLockedArtists = SDIArtist.queryAll(database);
        try {
            // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body does
            // not run.
            allLockedArtists.moveToFirst();
            while (!allLockedArtists.isAfterLast()) {
                final long artistId = allLockedArtists.getLong(allLockedArtists.getColumnIndex("_id"));
                final long artistPurchaseDate = allLockedArtists.getLong(allLockedArtists.getColumnIndex("purchasedate"));
                final Cursor tracksForArtist = SDITrackArtist.queryTracksForArtist(database, artistId);
                // An artist's purchase date becomes the newest purchase date among its tracks, or
                // 0 when it has none. Example: tracks at 100, 300 and 200 give 300.
                long newestArtistPurchaseDate = 0;
                try {
                    tracksForArtist.moveToFirst();
                    while (!tracksForArtist.isAfterLast()) {
                        final long trackPurchaseDate = tracksForArtist.getLong(tracksForArtist.getColumnIndex("purchasedate"));
                        if (newestArtistPurchaseDate < trackPurchaseDate) {
                            newestArtistPurchaseDate = trackPurchaseDate;
                        }

                        tracksForArtist.moveToNext();
                    }

                    // The row is rewritten only when the value has changed.
                    if (artistPurchaseDate != newestArtistPurchaseDate) {
                        final SDIArtist artist = SDIArtist.findById(database, artistId);
                        if (artist != null) {
                            artist.setPurchaseDate(newestArtistPurchaseDate);
                        }
                        if (artist != null) {
                            artist.update(database);
                        }
                    }
                } finally {
                    tracksForArtist.close();
                }

                allLockedArtists.moveToNext();
            }
        } finally {
            allLockedArtists.close();
        }
    }

    /**
     * Updates all of the Release.purchaseddate field using each of the release tracks,
     * deleting releases that have no tracks.
     * It is expected the caller will open the transaction
     */
    private static void updateReleasePurchaseDates(final SQLiteDatabase database) {
        final Cursor allLockedReleases = SDIRelease.queryAll(database);
        try {
            allLockedReleases.moveToFirst();
            while (!allLockedReleases.isAfterLast()) {
                final long releaseId = allLockedReleases.getLong(allLockedReleases.getColumnIndex("_id"));
                final long releasePurchaseDate = allLockedReleases.getLong(allLockedReleases.getColumnIndex("purchasedate"));
                final Cursor tracksForRelease = SDITrack.queryTracksForRelease(database, releaseId);
                try {
                    // A release with no tracks is deleted together with its artist links. Because
                    // this runs both before and after every fetch, a release left without tracks
                    // does not survive a sync.
                    if (tracksForRelease.getCount() == 0) {
                        // deleting a release without tracks
                        SDIRelease.delete(releaseId, database);
                        SDIReleaseArtist.deleteByReleaseId(releaseId, database);
                    } else {
                        // The newest track purchase date wins, as for artists; a release with no
                        // tracks never reaches this point.
                        long newestReleasePurchaseDate = 0;
                        tracksForRelease.moveToFirst();
                        while (!tracksForRelease.isAfterLast()) {
                            // check the purchase datetime
                            final long trackPurchaseDate = tracksForRelease.getLong(tracksForRelease.getColumnIndex("purchasedate"));
                            if (newestReleasePurchaseDate < trackPurchaseDate) {
                                newestReleasePurchaseDate = trackPurchaseDate;
                            }

                            // move onto next track
                            tracksForRelease.moveToNext();
                        }

                        if (releasePurchaseDate != newestReleasePurchaseDate) {
                            final SDIRelease release = SDIRelease.findById(database, releaseId);
                            if (release != null) {
                                release.setPurchaseDate(newestReleasePurchaseDate);
                            }
                            if (release != null) {
                                release.update(database);
                            }
                        }
                    }
                } finally {
                    tracksForRelease.close();
                }

                // Move on to the next release
                allLockedReleases.moveToNext();
            }
        } finally {
            allLockedReleases.close();
        }
    }

    /**
     * All of the tracks and artists for an album, and those that are cached.
     */
    private class UnmarshallTracksResult {
        private List<SDITrack> tracks;
        private Set<SDIArtist> artists;
        /**
         * cachedTracks and cachedArtists hold only the members of tracks and artists whose track
         * file was found cached.
         */
        private Set<SDITrack> cachedTracks;
        private Set<SDIArtist> cachedArtists;
    }

    /**
     * A release with all of its tracks and artists.
     */
    static final class UnmarshallLockerReleaseResult {
        SDIRelease release;
        List<SDITrack> tracks;
        Set<SDIArtist> artists;
    }

    /**
     * Retrieves tracks.
     *
     * @param root    the root to unmarshall from.
     * @param release the release the tracks belong to.
     * @return the tracks.
     * @throws InterruptedException if the unmarshalling was interrupted.
     */
    private UnmarshallTracksResult unmarshallTracks(final Context context, final Node root, final SDIRelease release, final SQLiteDatabase database)
            throws InterruptedException {
        boolean locked = false;
        final List<SDITrack> tracks = new ArrayList<SDITrack>();
        final Set<SDIArtist> uniqueArtists = new HashSet<SDIArtist>();
        final Set<SDITrack> cachedTracks = new HashSet<SDITrack>();
        final Set<SDIArtist> cachedArtists = new HashSet<SDIArtist>();

        // Loop over each track within a release.
        final NodeList children = root.getChildNodes();
        for (int i = 0; i < children.getLength(); ++i) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }

            final Node child = children.item(i);

            if (child.getNodeType() == Node.ELEMENT_NODE) {
                if (child.getNodeName().equals("lockerTrack")) {
                    final UnmarshallTrackResult unmarshallingResults = unmarshallTrackNode(context, child, release, database);
                    if (unmarshallingResults != null) {
                        final SDITrack track = unmarshallingResults.track;
                        final SDIArtist artist = unmarshallingResults.artist;

                        if (track != null) {
                            tracks.add(track);
                        }

                        if (artist != null) {
                            uniqueArtists.add(artist);
                        }

                        if (track != null && unmarshallingResults.cached) {
                            cachedTracks.add(track);
                        }

                        if (artist != null && unmarshallingResults.cached) {
                            cachedArtists.add(artist);
                        }

                        if (!locked && (locked || unmarshallingResults.created)) {
                            locked = true;
                        }
                    }
                }
            }
        }

        final UnmarshallTracksResult result = new UnmarshallTracksResult();
        result.tracks = tracks;
        result.artists = uniqueArtists;
        result.cachedTracks = cachedTracks;
        result.cachedArtists = cachedArtists;
        return result;
    }

    /**
     * A release and its artist.
     */
    private static class UnmarshallReleaseResult {
        private SDIRelease release;
        private SDIArtist artist;
    }

    /**
     * The parsed contents of a page of a locker for a user.
     */
    private static final class ReleaseResult {
        private int totalItems;
        private int pageSize;
        private List<? extends SDIRelease> releases;
        /**
         * The page's locker releases with their tracks and artists.
         */
        private List<UnmarshallLockerReleaseResult> lockerReleases;
    }

    /**
     * Represents a track node that has been unmarshalled.
     */
    private static class UnmarshallTrackResult {
        private SDITrack track;
        private SDIArtist artist;
        /**
         * cached means a file for the track was found and the media server reports the track
         * cached; created means the track row was inserted in this pass.
         */
        private boolean cached;
        private boolean created;
    }

    /**
     * Represents an artist node that has been unmarshalled.
     */
    private static final class UnmarshallTrackArtistResult {
        private SDIArtist artist;
    }

    /**
     * Represents an artist node that has been unmarshalled.
     */
    private static final class UnmarshallReleaseArtistResult {
        private SDIArtist artist;
    }

    /**
     * Fetches one page of the user's locker, storing its releases and tracks as it goes.
     *
     * @return the page's locker releases with their tracks and artists, empty past the last page
     */
    List<UnmarshallLockerReleaseResult> fetchLockerReleases(
            final HttpClient httpClient,
            final String oauthToken,
            final String oauthTokenSecret,
            final int page,
            final int pageSize
    ) throws InterruptedException, SignatureException, SDIXmlUtil.ParseException, IOException {
        return fetchReleasePage(context, httpClient, oauthToken, oauthTokenSecret, page, pageSize, -1L, -1L).lockerReleases;
    }

    /**
     * Sync all of the tracks for a release the user has purchased.
     * No attempts will be made to check for new releases/tracks.
     *
     * @param releaseId  the release to sync
     */
    public void syncTracks(
            final long releaseId
    ) throws InterruptedException, SignatureException, SDIXmlUtil.ParseException, IOException {
        // forceFullScan is false, so only page one is processed unless it holds purchases newer
        // than the stored date.
        syncReleaseTracks(releaseId, -1, false);
        SDIArtist.tidyUp(database);
        SDIRelease.tidyUp(database);
    }

    /**
     * Sync one track for a release the user has purchased.
     * No attempts will be made to check for new releases/tracks.
     *
     * @param trackId    the track to sync
     * @param releaseId  the release of the track
     */
    public void syncTracksForRelease(
            final long trackId,
            final long releaseId
    ) throws InterruptedException, SignatureException, SDIXmlUtil.ParseException, IOException {
        // As in syncTracks, only page one is processed unless it holds purchases newer than the
        // stored date.
        syncReleaseTracks(releaseId, trackId, false);
        SDIArtist.tidyUp(database);
        SDIRelease.tidyUp(database);
    }

    /**
     * Sync the locker.
     *
     * @param forceFullScan if false, the sync will start with the first page and abandon the sync if that page has no new content
     */
    public void sync(final boolean forceFullScan
    ) throws InterruptedException, SignatureException, SDIXmlUtil.ParseException, IOException {
        syncReleaseTracks(-1, -1, forceFullScan);
        SDIArtist.tidyUp(database);
        SDIRelease.tidyUp(database);
        // Only the full sync starts the media scanner and the media store tidy; the single-release
        // and single-track syncs do not.
        scanDownloadedTracks(context);
        tidyMediaStore(context);
    }

    /**
     * Starts the service that tidies the media store.
     */
    private static void tidyMediaStore(final Context context) {
        SDIFileSystemJobUtil.TidyMediaStoreIntentService.start(context);
    }
}
