/*
 * Fetches the details of one release from the server as XML and returns them, or a message
 * resource id, in a Result. runJob passes to fetchReleaseInformation, which reads the release id,
 * consumer credentials and shop id and calls the static fetchRelease. fetchRelease builds the
 * query URL, runs the GET, decompresses gzip bodies, and drops any text before the XML
 * declaration. It then parses the document and keeps the first release element. Failures become
 * exceptions and reach onJobError, which shows a toast and returns a connectivity message.
 */
package uk.co.braratra.android.library.eo.server.job;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.zip.GZIPInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIConstants;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.util.SDIServerUtil;
import uk.co.braratra.android.library.util.SDIXmlUtil;

public class SDIGetReleaseInformationJob extends JDHDaggerBackgroundJob<SDIGetReleaseInformationJob.Result> {

    /**
     * On success, release is set and messageResId keeps its int default of 0. On error, only
     * messageResId is set and release stays null.
     */
    public static class Result {
        public int messageResId;
        public SDIXmlUtil.XMLRelease release;

        public Result(final int messageResId) {
            this.messageResId = messageResId;
        }

        public Result() {
        }
    }


    /**
     * Create a job instance.
     *
     * @param context App context.
     */
    public SDIGetReleaseInformationJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * Create basic arguments.
     *
     * @param releaseSdiId The release sdi id.
     * @return Arguments bundle.
     */
    public static Bundle createArguments(final long releaseSdiId) {
        final Bundle args = new Bundle();
        args.putLong("releaseSdiId", releaseSdiId);
        return args;
    }

    /**
     * Static, so it can be called without a job instance, given the credentials and shop id
     * directly.
     */
    public static Result fetchRelease(@NonNull final Context context, final long releaseSdiId, final JSATuple<String, String> oauthTuple, @Nullable final String shopId) throws Exception {
        // build the request uri
        StringBuffer url = new StringBuffer();

        url.append(SDIConstants.RELEASE_DETAILS_URL);
        url.append("?releaseid=");
        url.append(URLEncoder.encode(String.valueOf(releaseSdiId), "UTF-8"));

        // append optional shop id
        if (shopId != null) {
            url.append("&shopId=" + shopId);
        }

        url.append("&oauth_consumer_key=");
        url.append(URLEncoder.encode((oauthTuple != null ? oauthTuple.getFirst() : ""), "UTF-8"));

        // limit results to download only
        url.append("&usageTypes=download");

        final HttpClient httpClient = SDIServerUtil.createHttpClient();
        final HttpGet httpGet = SDIServerUtil.createGetRequest(url.toString(), true, true);

        // execute
        final HttpResponse httpResponse = httpClient.execute(httpGet);

        // determine whether the content is GZIPPed
        final Header contentEncoding = httpResponse.getFirstHeader("Content-Encoding");

        // get the stream and read it
        InputStream instream = httpResponse.getEntity().getContent();
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            instream = new GZIPInputStream(instream);
        }
        String response = SDIHelper.readStreamAsString(instream);

        /* skip anything that precedes the xml declaration. */
        int offset = -1;
        // A body with no XML declaration raises an IOException, which reaches onJobError. Example:
        // for "abc<?xml …" the offset is 3 and the first three characters are dropped.
        if (-1 != response.indexOf("<?xml")) {
            offset = Math.max(response.indexOf("<?xml"), 0);
        } else {
            throw new IOException();
        }

        final String trimmedContent = response.substring(offset);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputStream is = new ByteArrayInputStream(trimmedContent.getBytes());
        Document doc = db.parse(is);

        Element rootElement = doc.getDocumentElement();
        Node responseStatus = rootElement.getAttributes().getNamedItem("status");
        // A status other than "ok" returns a Result with a message id taken from the response
        // body. If the status attribute is missing, getNamedItem returns null and this line
        // throws.
        if (!responseStatus.getNodeValue().equals("ok")) {
            return new Result(SDIXmlUtil.getErrorMessageResId(trimmedContent));
        }

        SDIXmlUtil.XMLRelease xmlRelease = null;
        // getElementsByTagName searches every descendant in document order, so a nested release
        // element also counts. Only the first one is parsed.
        NodeList nodeList = rootElement.getElementsByTagName("release");
        if (nodeList != null && nodeList.getLength() > 0) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals("release")) {
                    xmlRelease = SDIXmlUtil.parseRelease(node);
                    break; //only interested in the first release element.
                }
            }
        }

        // An "ok" response with no release element is treated as a failure and goes to onJobError.
        if (null == xmlRelease) {
            throw new Exception("release not returned in xml");
        }

        final Result result = new Result();
        result.release = xmlRelease;
        return result;
    }

    @Override
    public Result runJob(@Nullable Bundle jobParams, @Nullable JSAStoppableProcess stopToken) throws Exception {
        return fetchReleaseInformation(jobParams, stopToken);
    }

    @Override
    public Result onJobError(@Nullable Bundle bundle, @NonNull Exception exception, @Nullable JSAStoppableProcess stopToken) {
        return createErrorResult(bundle, exception, stopToken);
    }

    @Nullable
    public Result fetchReleaseInformation(@Nullable Bundle jobParams, @Nullable JSAStoppableProcess stopToken) throws Exception {
        // -1 is the default when the key is absent, so a bundle without the release id is rejected
        // below.
        final long releaseSdiId = jobParams.getLong("releaseSdiId", -1);

        if (releaseSdiId == -1) {
            throw new IllegalArgumentException();
        }

        final JSATuple oauthTuple = SDIApplication.getOAuthConsumerCredentials();
        final String shopId = SDIApplication.getPreferencesModel().getShopId();
        return fetchRelease(getContext(), releaseSdiId, oauthTuple, shopId);
    }

    @Nullable
    public Result createErrorResult(@Nullable Bundle bundle, @NonNull Exception exception, @Nullable JSAStoppableProcess stopToken) {
        SDIApplication.isDebugMode();
        JSAShowDebugToastRunnable.showToast(getContext(), "problem retrieving release information", Toast.LENGTH_LONG);
        // Every failure produces the same connectivity message, whatever the exception was, and
        // release stays null.
        return new Result(R.string.connectivity_lost_try_again);
    }
}
