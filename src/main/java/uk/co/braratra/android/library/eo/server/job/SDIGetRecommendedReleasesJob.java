package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSALogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.oauth.SDIXMLHelper;
import uk.co.braratra.android.library.ui.helper.SDIReleaseRecommendedItem;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

/**
 * Retrieves from the server a set of recommendations based on the given release sdi id.
 */
public class SDIGetRecommendedReleasesJob extends JSABackgroundJob.SimpleBackgroundJob<List<SDIReleaseRecommendedItem>> {

    /**
     * parseRelease appends each release whose id is not -1 to this list, and
     * fetchRecommendedReleases returns this same list object.
     */
    private List<SDIReleaseRecommendedItem> items = new ArrayList<>();

    /**
     * this function accepts the content returned from the server, and parses it into the recommended items
     *
     * @param content the server response
     * @return an error string resource id, or 0
     */
    private int parseResponse(final String content) {
        // Result code. It stays 0 on success and also when the parser rejects the content, because
        // only I/O and other exceptions set an error id.
        int z = 0;
        /* skip anything that precedes the xml declaration. */
        int offset;
        // A response with no XML declaration gives 0 and no items, so it is not reported as an
        // error.
        if (content.contains("<?xml")) {
            // indexOf cannot be negative here because contains() already matched. For example
            // "junk<?xml ..." gives offset 4, so parsing starts at the declaration.
            offset = Math.max(content.indexOf("<?xml"), 0);
        } else {
            return 0;
        }

        final String trimmedContent = content.substring(offset);
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputStream is = new ByteArrayInputStream(trimmedContent.getBytes());
            Document doc = db.parse(is);

            Element rootElement = doc.getDocumentElement();
            // Any status other than "ok" returns the no-results message without adding items. If
            // the attribute is missing, getNamedItem gives null and the exception is caught below
            // as a connectivity error.
            Node responseStatus = rootElement.getAttributes().getNamedItem("status");
            if (!responseStatus.getNodeValue().equals("ok")) {
                return R.string.sorry_your_search_returned_no_results;
            }

            // getElementsByTagName searches all descendants, not just direct children. Finding no
            // recommendations element is reported as a network error.
            NodeList list = rootElement.getElementsByTagName("recommendations");
            if (list == null || list.getLength() <= 0) {
                return R.string.network_error_please_reconnect_and_try_again;
            }

            for (int x = 0; x < list.getLength(); x++) {

                Node node = list.item(x);
                if (node.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }

                //recommendations
                if (node.getNodeName().equals("recommendations")) {

                    parseRecommendations(node);
                }
            }
        } catch (SAXException | ParserConfigurationException | FactoryConfigurationError e) {
            // Parser failures are only logged and z stays 0, so the caller gets 0 for malformed
            // XML and keeps any items added before the failure.
            e.printStackTrace();

        } catch (IOException e) {
            z = R.string.connectivity_lost_try_again;
            e.printStackTrace();

        } catch (Exception e) {
            // This also catches runtime errors from the nested parsers, such as
            // NumberFormatException from a non-numeric id attribute.
            z = R.string.connectivity_lost_try_again;
            e.printStackTrace();

        }

        return z;
    }

    /**
     * parse recommendations node
     *
     * @param node the recommendations node
     */
    private void parseRecommendations(final Node node) throws Exception {
        // Only direct children named recommendedItem are parsed. Text nodes and other elements are
        // skipped.
        NodeList recommendationsNodelist = node.getChildNodes();
        // parse the recommended item nodes
        for (int i = 0; i < recommendationsNodelist.getLength(); i++) {
            Node recommendedItemNode = recommendationsNodelist.item(i);

            //recommendedItem
            if (recommendedItemNode.getNodeType() == Node.ELEMENT_NODE
                    && recommendedItemNode.getNodeName().equals("recommendedItem")) {

                //parse Releases
                parseReleases(recommendedItemNode);
            }
        }
    }

    /**
     * parse appearance node
     *
     * @param node the artist node
     * @param releaseItem the item to fill
     */
    private void parseAppearance(final Node node, final SDIReleaseRecommendedItem releaseItem) {
        // parse the artist node
        // ===================================================
        // get the artist id
        if (node.hasAttributes()) {

            // grab/default the artist id
            releaseItem.setArtistId(Long.valueOf(SDIXMLHelper.getAttributeValue(node, "id", "-1")));
        }

        // The id attribute above defaults to -1 when it is absent but throws on a non-numeric
        // value. Only appearsAs children are read, and if there are several the last one wins.
        NodeList childNodeList = node.getChildNodes();
        for (int z = 0; z < childNodeList.getLength(); z++) {
            Node childNode = childNodeList.item(z);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) childNode;

                // get the value and parse
                if (childNode.getNodeName().equals("appearsAs")) {
                    String valueStr = SDIXMLHelper.getElementText(elem, childNode.getNodeName());
                    releaseItem.setArtistAppearsAs(valueStr);
                }

            }
        }


    }

    /**
     * parse releases node
     *
     * @param recommendedItemNode the recommended item node
     */
    private void parseReleases(final Node recommendedItemNode) throws Exception {
        // Each release child becomes its own item, so one recommendedItem can add several entries.
        NodeList releasesNodeList = recommendedItemNode.getChildNodes();
        // release
        for (int i = 0; i < releasesNodeList.getLength(); i++) {
            Node releaseNode = releasesNodeList.item(i);

            //release
            if (releaseNode.getNodeType() == Node.ELEMENT_NODE
                    && releaseNode.getNodeName().equals("release")) {

                //parse release
                parseRelease(releaseNode);
            }
        }
    }

    /**
     * parse download node
     *
     * @param node the download node
     * @param releaseItem the item to fill
     */
    private void parseDownload(final Node node, final SDIReleaseRecommendedItem releaseItem) throws Exception {

        // Packages and release date follow the shared download parser. A later download element in
        // the same release overwrites earlier values.
        final SDIXmlUtil.XmlDownload xmlDownload = SDIXmlUtil.parseXmlDownload(node);

        // apply and stash this value
        releaseItem.setPackages(xmlDownload.getPackages());
        releaseItem.setReleaseDate(xmlDownload.getReleaseDate());
    }

    /**
     * parse release node
     *
     * @param releaseNode the release node
     */
    private void parseRelease(final Node releaseNode) throws Exception {
        // The release id is read only when the node has attributes. If it has attributes but no
        // id, the id defaults to -1 and the item is left out below.
        final SDIReleaseRecommendedItem releaseItem = new SDIReleaseRecommendedItem();

        // get the release id
        if (releaseNode.hasAttributes()) {

            // grab/default the release id
            releaseItem.setReleaseId(Long.valueOf(SDIXMLHelper.getAttributeValue(releaseNode, "id", "-1")));
        }

        NodeList releaseChildNodes = releaseNode.getChildNodes();
        for (int z = 0; z < releaseChildNodes.getLength(); z++) {
            Node childNode = releaseChildNodes.item(z);
            if (childNode.getNodeType() == Node.ELEMENT_NODE) {
                Element elem = (Element) childNode;

                // get the value and parse
                if (childNode.getNodeName().equals("title")) {
                    String valueStr = SDIXMLHelper.getElementText(elem, childNode.getNodeName());
                    releaseItem.setTitle(valueStr);

                } else if (childNode.getNodeName().equals("version")) {
                    String valueStr = SDIXMLHelper.getElementText(elem, "version");
                    releaseItem.setVersion(valueStr);

                } else if (childNode.getNodeName().equals("image")) {
                    String valueStr = SDIXMLHelper.getElementText(elem, childNode.getNodeName());
                    releaseItem.setImage(valueStr);

                } else if (childNode.getNodeName().equals("download")) {

                    //parse download
                    parseDownload(childNode, releaseItem);
                } else if (childNode.getNodeName().equals("artist")) {
                    //parse artist
                    parseAppearance(childNode, releaseItem);
                }

            }
        }

        //if there is no id at this stage, do not add the Item
        if (-1 != releaseItem.getReleaseId()) {
            // The item is added only after all its children are parsed, so an exception partway
            // through adds nothing for this release.
            items.add(releaseItem);
        }

    }

    /**
     * Create basic arguments.
     *
     * @param releaseSdiId The release sdi id.
     * @return Arguments bundle.
     */
    public static Bundle createArguments(final long releaseSdiId) {
        final Bundle args = new Bundle();
        // This key must match the one read by fetchRecommendedReleases.
        args.putLong("releaseSdiId", releaseSdiId);
        return args;
    }

    @Override
    public List<SDIReleaseRecommendedItem> runJob(Context context, Bundle jobArguments, Handler handler, JSAStoppableProcess jsaStoppableProcess) throws Exception {
        return fetchRecommendedReleases(context, jobArguments, handler, jsaStoppableProcess);
    }

    @Nullable
    public List<SDIReleaseRecommendedItem> fetchRecommendedReleases(@NonNull final Context context,
                                                                    @Nullable final Bundle jobArguments,
                                                                    @Nullable final Handler handler,
                                                                    @Nullable final JSAStoppableProcess stopToken) throws Exception {

        // retrieve the given release sdi id. this is the id that we shall build
        // recommendations based on.
        final long releaseSdiId = jobArguments.getLong("releaseSdiId");

        // apply the token, if we have it.
        final JSATuple tuple = SDIApplication.getOAuthConsumerCredentials();
        // Bundle.getLong returns 0 for a missing key, so this check rejects only an explicit -1.
        if (releaseSdiId == -1) {
            throw new IllegalArgumentException();

        } else {
            final String country = SDIApplication.getPreferencesModel().getCountryCode();
            // now we have the release id, prepare the request

            final StringBuilder url = new StringBuilder(SDIConstants.RECOMMENDED_RELEASES_URL);

            // add the query parameters
            final List<JSATuple<String, String>> params = new ArrayList<>();
            params.add(new JSATuple<String, String>("releaseid", Long.toString(releaseSdiId)));
            // With no consumer configured, the key is sent as an empty value rather than left out.
            params.add(new JSATuple<String, String>("oauth_consumer_key", (null == tuple ? "" : (String) tuple.getFirst())));
            // Lowercasing with Locale.US keeps the code independent of the device locale, where
            // Turkish would otherwise change "I".
            params.add(new JSATuple<String, String>("country", country.toLowerCase(Locale.US)));
            params.add(new JSATuple<String, String>("lang", Locale.getDefault().getLanguage()));
            params.add(new JSATuple<String, String>("usageTypes", "download"));
            // Parameters are sorted by key before the query string is built, so their order does
            // not depend on insertion order.
            Collections.sort(params, SDIServerUtil.FIRST_KEY_COMPARATOR);
            url.append("?").append(SDIServerUtil.buildQueryString(params));
            // assemble the get
            final HttpClient httpClient = SDIServerUtil.createHttpClient();
            final HttpGet httpGet = SDIServerUtil.createGetRequest(url.toString(), true, true);

            // execute
            final HttpResponse httpResponse = httpClient.execute(httpGet);
            // determine whether the content is GZIPPed
            final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

            // get the stream and read it
            InputStream instream = httpResponse.getEntity().getContent();
            // Only an explicit gzip Content-Encoding is unwrapped. Any other encoding is read
            // as-is.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                instream = new GZIPInputStream(instream);
            }
            String response = SDIHelper.readStreamAsString(instream);

            // The message id from parseResponse is not used here. Callers see only the items list,
            // which may be empty.
            parseResponse(response);
            return items;

        }
    }

    /**
     * A failed request gives no recommendations: an empty list.
     */
    @Override
    public List<SDIReleaseRecommendedItem> onJobError(Context context, Bundle jobArguments, Exception e, Handler handler) {
        JSALogUtil.logError("problem retrieving recommended releases", e);
        return new ArrayList<>();
    }
}
