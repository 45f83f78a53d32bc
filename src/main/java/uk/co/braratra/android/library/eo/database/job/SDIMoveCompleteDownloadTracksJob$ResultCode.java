package uk.co.braratra.android.library.eo.database.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

class ResultCode extends SDIServerUtil.GenericResultCode {
	/**
	 * Only 200, 201, 202 and codes accepted by isCode102 count as success.
	 */
	public static boolean isSuccessCode(int resultCode) {
		if (resultCode == 200
			|| resultCode == 201
			|| resultCode == 202
			|| SDIServerUtil.GenericResultCode.isCode102(resultCode)) return true;
		return false;
	}
}
