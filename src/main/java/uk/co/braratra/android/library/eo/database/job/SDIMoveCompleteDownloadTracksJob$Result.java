package uk.co.braratra.android.library.eo.database.job;

/**
 * Holds a result code. Success is decided by ResultCode.
 */
class Result {

	private final int resultCode;

	public Result(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}

	public boolean isSuccess() {
		return SDIMoveCompleteDownloadTracksJob.ResultCode.isSuccessCode(resultCode);
	}

}
