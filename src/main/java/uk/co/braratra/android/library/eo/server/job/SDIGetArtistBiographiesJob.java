/*
 * Fetches short artist biographies from a remote web service, either as a background job or by a
 * direct call. Callers build the input Bundle with forArtist or forArtistWithOptions, and runJob
 * passes it through loadBiographies to fetchBiographies. That method builds a GET query, reads the
 * JSON reply (gzip-compressed or not) and binds it with Jackson to the nested EchonestResponse,
 * Response, Biography and License classes. It then turns each Biography into an
 * SDIArtistBiography, reformatting the site name and cutting long texts. On error, onJobError
 * shows a debug toast and yields null.
 */
package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.commons.module.core.SCMServerConfig;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import nz.co.jsalibrary.android.background.JSABackgroundJob;
import nz.co.jsalibrary.android.runnable.JSAShowDebugToastRunnable;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAArrayUtil;
import nz.co.jsalibrary.android.util.JSAStringUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

import uk.co.braratra.android.library.R;
import uk.co.braratra.android.library.SDIApplication;
import uk.co.braratra.android.library.SDIHelper;
import uk.co.braratra.android.library.eo.SDIArtistBiography;
import uk.co.braratra.android.library.util.SDIServerUtil;

public class SDIGetArtistBiographiesJob extends JSABackgroundJob.SimpleBackgroundJob<List<SDIArtistBiography>> {

    /**
     * Puts the two options shared by every request under the keys that loadBiographies reads back.
     */
    private static Bundle buildParams(final int numberOfResults, final String licenseType) {
        final Bundle bundle = new Bundle();
        bundle.putInt("numberOfResults", numberOfResults);
        bundle.putString("licenseType", licenseType);

        return bundle;
    }

    public static Bundle forArtist(final long artistSdiId) {
        return forArtistWithOptions(artistSdiId, 2, "cc-by-sa");
    }

    public static Bundle forArtistWithOptions(
            final long artistId,
            final int numberOfResults,
            final String licenseType) {

        final Bundle bundle = buildParams(numberOfResults, licenseType);
        bundle.putLong("artistSdiId", artistId);
        return bundle;
    }

    /**
     * Needs either an artist id other than -1 or a non-empty artistName; with both, the id wins.
     * Returns an empty list when the service reports a failed status, null when a successful reply
     * has no biographies list, and throws on network or parsing failures.
     */
    public static List<SDIArtistBiography> fetchBiographies(
            final Context context,
            final long artistId,
            final String artistName,
            final int numberOfResults,
            final String licenseType) throws Exception {

        if (artistId == -1 && TextUtils.isEmpty(artistName)) {
            throw new IllegalArgumentException();
        }

        // download the metadata from echonest
        final String apiKey = context.getString(R.string.echonest_api_key);
        final String countryCode = SDIApplication.getPreferencesModel().getCountryCode();
        final StringBuilder artistIdParam = new StringBuilder();

        // if we have a sdi identifier, use this, otherwise use the artist name
        if (artistId != -1) {
            // For example, id 42 with country code us (matched case-insensitively) gives the
            // prefix followed by US:artist:42. Any other code, such as DE, gives UK:artist:42.
            artistIdParam
                    .append("7digital-")
                    .append((countryCode.equalsIgnoreCase(Locale.US.getCountry()) ? "US" : "UK"))
                    .append(":artist:")
                    .append(artistId);

        } else {
            artistIdParam.append(artistName);
        }

        // build request
        final StringBuilder url = new StringBuilder(SCMServerConfig.resolveUrl("http://developer.echonest.com/api/v4/artist/biographies"));
        final List<JSATuple<String, String>> params = new ArrayList<>();
        params.add(new JSATuple<>("api_key", apiKey));
        params.add(new JSATuple<>("id", artistIdParam.toString()));
        params.add(new JSATuple<>("format", "json"));
        params.add(new JSATuple<>("results", Integer.toString(numberOfResults)));
        // A null licence type drops the filter entirely rather than sending an empty value.
        if (licenseType != null) {
            params.add(new JSATuple<>("license", licenseType));
        }

        // Sorting with SDIServerUtil.FIRST_KEY_COMPARATOR fixes the parameter order in the query
        // string, whatever order the tuples were added in.
        Collections.sort(params, SDIServerUtil.FIRST_KEY_COMPARATOR);
        url.append("?").append(SDIServerUtil.buildQueryString(params));

        final HttpResponse response = SDIServerUtil.createHttpClient().execute(SDIServerUtil.createGetRequest(url.toString(), true, true));
        InputStream is = response.getEntity().getContent();
        final Header contentEncoding = response.getFirstHeader("Content-Encoding");

        // Only a Content-Encoding of gzip, in any letter case, wraps the stream for decompression;
        // any other or absent encoding is read as is.
        if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
            is = new GZIPInputStream(is);
        }

        final String json = SDIHelper.readStreamAsString(is);
        final EchonestResponse result = SDIApplication.getObjectMapper().readValue(json, EchonestResponse.class);

        // Covers a missing response, a missing status and any non-zero code. The empty list
        // returned here differs from the null that onLoadError returns.
        if (!result.isSuccess()) {
            return new ArrayList<>();
        }

        // toBiographies can return null, which is why the loop below is guarded and why this
        // method may return null.
        final List<SDIArtistBiography> biographies = toBiographies(result.response);

        if (biographies != null && !biographies.isEmpty()) {
            for (final SDIArtistBiography biography : biographies) {
                final String site = biography.getSite();
                if (site != null) {
                    // Site names are reformatted for display; a null site is left null.
                    biography.setSite(JSAStringUtil.formatForDisplay(site));
                }

                // truncate long biographies to 200 words
                final String[] words = biography.getText().split(" ");
                // Splitting on single spaces means runs of spaces yield empty entries that count
                // as words. A 250-word text keeps its first 200 words joined by single spaces,
                // gains a trailing ellipsis and is flagged as truncated; a text of exactly 200
                // words is left unchanged.
                if (words.length > 200) {
                    final String[] slice = JSAArrayUtil.subArray(words, 0, 200, String.class);
                    biography.setText(JSAArrayUtil.join(slice, " ") + "\u2026");
                    biography.setTruncated(true);
                }
            }
        }

        return biographies;
    }

    /**
     * Copies each parsed Biography, with its four licence fields, into a new SDIArtistBiography in
     * list order. An empty list gives a new empty list, and a null response or biographies list
     * gives null.
     */
    private static List<SDIArtistBiography> toBiographies(final SDIGetArtistBiographiesJob.Response response) {
        if (response != null && response.biographies != null) {
            if(response.biographies.isEmpty()) {
                return new ArrayList<>();
            } else {
                return JSAArrayUtil.map(
                        response.biographies,
                        new JSAArrayUtil.MapFunction<SDIGetArtistBiographiesJob.Biography, SDIArtistBiography>() {
                            @Override
                            public SDIArtistBiography map(uk.co.braratra.android.library.eo.server.job.SDIGetArtistBiographiesJob.Biography biography) {
                                final SDIArtistBiography artistBiography = new SDIArtistBiography();
                                artistBiography.setText(biography.text);
                                artistBiography.setSite(biography.site);
                                artistBiography.setUrl(biography.url);
                                artistBiography.setLicenseType(biography.license.type);
                                artistBiography.setLicenseAttribution(biography.license.attribution);
                                artistBiography.setLicenseUrl(biography.license.url);
                                artistBiography.setLicenseVersion(biography.license.version);

                                return artistBiography;
                            }
                        }
                );
            }
        }

        return null;
    }

    @Override
    public List<SDIArtistBiography> runJob(
            final Context context,
            final Bundle input,
            final Handler handler,
            final JSAStoppableProcess process) throws Exception {

        return loadBiographies(context, input, handler, process);
    }

    /**
     * Bundle getters return 0 or null for absent keys. So a name-only search must store -1 under
     * artistSdiId, or the missing id reads as 0 and is sent as an artist id.
     */
    public List<SDIArtistBiography> loadBiographies(
            final Context context,
            final Bundle input,
            final Handler handler,
            final JSAStoppableProcess process) throws Exception {

        return fetchBiographies(
                context,
                input.getLong("artistSdiId"),
                input.getString("artistName"),
                input.getInt("numberOfResults"),
                input.getString("licenseType"));
    }

    @Override
    public List<SDIArtistBiography> onJobError(
            final Context context,
            final Bundle input,
            final Exception throwable,
            final Handler handler) {

        return onLoadError(context, input, throwable, handler);
    }

    public List<SDIArtistBiography> onLoadError(
            final Context context,
            final Bundle input,
            final Exception throwable,
            final Handler handler) {

        // Shows a debug toast and returns null as the job's result, unlike the empty list
        // fetchBiographies gives for a failed status.
        JSAShowDebugToastRunnable.showToast(context, "problem retrieving artist biographies", Toast.LENGTH_LONG);
        return null;
    }

    /**
     * The biography service's answer (JSON): {"response": {"status": {"code": 0, ...},
     * "biographies": [...]}}.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class EchonestResponse {

        /**
         * Public fields let Jackson bind JSON properties by name without setters; properties with
         * no matching field are ignored.
         */
        public Response response;

        /**
         * @return True when the service answered status code 0.
         */
        boolean isSuccess() {
            return response != null && response.status != null && response.status.code == 0;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Response {

        public Status status;

        /**
         * Read by toBiographies. A missing biographies property leaves this null, which yields a
         * null result rather than an empty list.
         */
        public List<Biography> biographies;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Status {

        /**
         * Being a primitive int, code reads as 0 when the status object lacks it, which isSuccess
         * treats as success.
         */
        public int code;
    }

    /**
     * One biography: its text, the site and page it comes from, and its licence.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    static class Biography {

        public String text;

        public String site;

        public String url;

        public License license;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    static class License {

        public String type;

        public String attribution;

        public String url;

        public String version;
    }
}
