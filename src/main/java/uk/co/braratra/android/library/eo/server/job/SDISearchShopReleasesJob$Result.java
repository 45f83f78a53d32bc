package uk.co.braratra.android.library.eo.server.job;

/**
 * Either SUCCESS carrying a response, or a failure code with a null response.
 */
final class Result {

    private final SDISearchShopReleasesJob.ResultCode resultCode;
    private final SDISearchShopReleasesJob.Response response;

    private Result(SDISearchShopReleasesJob.Response response) {
        this.resultCode = SDISearchShopReleasesJob.ResultCode.SUCCESS;
        this.response = response;
    }

    private Result(SDISearchShopReleasesJob.ResultCode resultCode) {
        this.resultCode = resultCode;
        this.response = null;
    }

}
