/*
 * Fetches one page of the releases in a user's locker from the server. A caller builds a Bundle
 * with createArguments, and runJob reads the access token, shop id, page and page size back out of
 * it under the same keys. It then signs a GET URL with the injected OAuth consumer credentials and
 * the user's token, sends it through the injected Volley queue, and has the injected ObjectMapper
 * map the JSON body onto the private Json classes. Those classes implement the locker model
 * interfaces, so the parsed list goes into the Result as it is. onJobError builds a Result that
 * carries only a code derived from the exception.
 */
package uk.co.braratra.commons.eo.server.locker;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import nz.co.jsadaggerhelper.android.job.JDHDaggerBackgroundJob;
import nz.co.jsalibrary.android.service.JSAStoppableProcess;
import nz.co.jsalibrary.android.tuple.JSATuple;

import uk.co.braratra.commons.model.object.locker.SCMLockerRelease;
import uk.co.braratra.commons.model.object.locker.SCMLockerTrackFileFormat;
import uk.co.braratra.commons.module.core.SCMServerEndpoints;
import uk.co.braratra.commons.util.SCMServerUtil;

/**
 * Gets one page of the releases in a user's locker.
 */
public class SCMGetUserLockerPageJob extends JDHDaggerBackgroundJob<SCMGetUserLockerPageJob.Result> {

//	Constants

    private static final String ARG_ACCESS_TOKEN = "access_token";
    /**
     * createArguments writes these keys and runJob reads them, so renaming a key on only one side
     * makes runJob read nothing for that argument.
     */
    private static final String ARG_SHOP_ID = "shop_id";
    private static final String ARG_PAGE = "page";
    private static final String ARG_PAGE_SIZE = "page_size";


//	Injected

    @Inject
    SCMServerEndpoints mServerEndpoints;

    /**
     * The queue that SCMServerUtil.executeRequest sends the signed request through.
     */
    @Inject
    RequestQueue mRequestQueue;

    /**
     * Supplies the consumer half of the credentials that sign each request; the user's access
     * token supplies the other half.
     */
    @Inject
    SCMServerUtil.OauthConsumer mOauthConsumer;

    /**
     * Parses the JSON response body into JsonLockerResponse.
     */
    @Inject
    ObjectMapper mObjectMapper;


//	Lifecycle

    public SCMGetUserLockerPageJob(@NonNull final Context context) {
        super(context);
    }

    /**
     * @param page The page, counted from 1.
     */
    public static Bundle createArguments(final SCMServerUtil.ServerAccessToken accessToken, final String shopId, final int page, final int pageSize) {
        final Bundle args = new Bundle();
        // putSerializable takes only a Serializable, so the token type must be one; runJob casts
        // it back from the same key.
        args.putSerializable(ARG_ACCESS_TOKEN, accessToken);
        args.putString(ARG_SHOP_ID, shopId);
        args.putInt(ARG_PAGE, page);
        args.putInt(ARG_PAGE_SIZE, pageSize);
        return args;
    }


//	Job methods

    @Override
    public Result runJob(@Nullable final Bundle args, @Nullable final JSAStoppableProcess stopToken) throws Exception {
        final SCMServerUtil.ServerAccessToken accessToken = (SCMServerUtil.ServerAccessToken) args.getSerializable(ARG_ACCESS_TOKEN);

        // The query parameter names are the server's own, and the numbers are sent as decimal
        // strings, so page 2 of size 20 becomes "2" and "20".
        final List<JSATuple<String, String>> parameters = new ArrayList<JSATuple<String, String>>();
        parameters.add(new JSATuple<String, String>("shopId", args.getString(ARG_SHOP_ID)));
        parameters.add(new JSATuple<String, String>("page", Integer.toString(args.getInt(ARG_PAGE))));
        parameters.add(new JSATuple<String, String>("pageSize", Integer.toString(args.getInt(ARG_PAGE_SIZE))));

        // The method name given for signing and the method used to send the request on the next
        // line are both GET.
        final String url = SCMServerUtil.createSignedUrl("GET", mServerEndpoints.getUserLockerUrl(), parameters, mOauthConsumer.getCredentials(), accessToken);
        // A GET sends no body, so null is passed for it, and the returned response text is read
        // straight into the JSON classes.
        final JsonLockerResponse response = mObjectMapper.readValue(SCMServerUtil.executeRequest(mRequestQueue, Request.Method.GET, url, null), JsonLockerResponse.class);

        // The releases sit at locker.releases in the JSON, as in {"locker":{"releases":[...]}}.
        final List<JsonLockerRelease> releases = response.mLocker.mReleases;
        // The count is the size of this page, not of the whole locker: the last page of a
        // 47-release locker with page size 20 gives 7.
        return new Result(ResultCode.SUCCESS, releases.size(), releases);
    }

    @Override
    public Result onJobError(@Nullable final Bundle args, @NonNull final Exception exception, @Nullable final JSAStoppableProcess stopToken) {
        // The code comes from ResultCode.fromException, and the release list is left unset.
        return new Result(ResultCode.fromException(exception));
    }


//	Result

    /**
     * Outcome of a locker page request: a result code and, from the second constructor, the page's
     * releases and their count.
     */
    public static class Result {

        //region fields
        private final int resultCode;
        /**
         * Holds the number of releases on the page that was fetched.
         */
        private final int count;
        /**
         * The wildcard lets a List of JsonLockerRelease be stored without conversion.
         */
        private final List<? extends SCMLockerRelease> releases;
        //endregion fields

        //region constructors
        private Result(final int resultCode) {
            this.resultCode = resultCode;
            // A result built from a code alone carries a count of zero and no release list.
            this.count = 0;
            this.releases = null;
        }

        private Result(final int resultCode, final int count, @NonNull final List<? extends SCMLockerRelease> releases) {
            this.resultCode = resultCode;
            this.count = count;
            this.releases = releases;
        }
        //endregion constructors

        //region getters
        @NonNull
        public List<? extends SCMLockerRelease> getReleases() {
            // Returns the stored list itself, so callers see the parsed objects directly.
            return this.releases;
        }

        public boolean isSuccessful() {
            // Success is decided from the result code alone, not from whether releases are present.
            return SCMGetUserLockerPageJob.ResultCode.isSuccessful(this.resultCode);
        }
        //endregion getters

    }

    /**
     * Adds no codes of its own and uses the generic network result codes as they are.
     */
    public static class ResultCode extends SCMServerUtil.GenericNetworkResultCode {

    }


//	JSON

    private static class JsonLockerResponse {

        /**
         * Jackson fills this private field through the annotation, which needs no setter.
         */
        @JsonProperty("locker")
        private JsonLocker mLocker;
    }

    private static class JsonLocker {

        @JsonProperty("releases")
        private List<JsonLockerRelease> mReleases;
    }

    /**
     * Maps each element of the releases array, whose "id" key is read into the SDI id.
     */
    private static class JsonLockerRelease implements SCMLockerRelease {

        @JsonProperty("id")
        private long mSdiId;

        @JsonProperty("title")
        private String mTitle;

        @JsonProperty("artist")
        private String mArtist;

        /**
         * The parsed track list is returned by getTracks through a wildcard type.
         */
        @JsonProperty("tracks")
        private List<JsonLockerTrack> mTracks;

        @Override
        public long getSdiId() {
            return mSdiId;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public String getArtist() {
            return mArtist;
        }

        @Override
        public List<? extends LockerTrack> getTracks() {
            return mTracks;
        }
    }

    private static class JsonLockerTrack implements SCMLockerRelease.LockerTrack {

        @JsonProperty("id")
        private long mSdiId;

        @JsonProperty("title")
        private String mTitle;

        /**
         * Each track lists its available file formats.
         */
        @JsonProperty("formats")
        private List<JsonLockerTrackFileFormat> mFormats;

        @Override
        public long getSdiId() {
            return mSdiId;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public List<? extends SCMLockerTrackFileFormat> getFormats() {
            return mFormats;
        }
    }

    private static class JsonLockerTrackFileFormat implements SCMLockerTrackFileFormat {

        @JsonProperty("id")
        private long mSdiId;

        /**
         * The JSON key names fileFormat, bitRate and drmFree must match the server's spelling
         * exactly, including its capitals.
         */
        @JsonProperty("fileFormat")
        private String mFileFormat;

        @JsonProperty("bitRate")
        private int mBitrate;

        @JsonProperty("drmFree")
        private boolean mDrmFree;

        @Override
        public long getSdiId() {
            return mSdiId;
        }

        @Override
        public String getFileFormat() {
            return mFileFormat;
        }

        @Override
        public int getBitrate() {
            return mBitrate;
        }

        @Override
        public boolean isDrmFree() {
            return mDrmFree;
        }
    }
}
