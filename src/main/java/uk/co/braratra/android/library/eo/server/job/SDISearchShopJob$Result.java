package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.android.library.eo.server.xml.SDISearchResult;

/**
 * Search outcome. A SUCCESS code comes with a response, and any other code has a null response.
 * Both constructors are private.
 */
final class Result {
	private final SDISearchShopJob.ResultCode resultCode;
	private final SDISearchResult.SearchResultType searchResultType;
	private final SDISearchShopJob.Response response;

	private Result(SDISearchResult.SearchResultType searchResultType, SDISearchShopJob.Response response) {
		this.searchResultType = searchResultType;
		this.resultCode = SDISearchShopJob.ResultCode.SUCCESS;
		this.response = response;
	}

	/**
	 * Response is always null here, whatever code is given.
	 */
	private Result(SDISearchResult.SearchResultType searchResultType, SDISearchShopJob.ResultCode resultCode) {
		this.searchResultType = searchResultType;
		this.resultCode = resultCode;
		response = null;
	}

	public SDISearchShopJob.ResultCode getResultCode() {
		return resultCode;
	}

	public SDISearchShopJob.Response getResponse() {
		return response;
	}

	public SDISearchResult.SearchResultType getSearchResultType() {
		return searchResultType;
	}
}
