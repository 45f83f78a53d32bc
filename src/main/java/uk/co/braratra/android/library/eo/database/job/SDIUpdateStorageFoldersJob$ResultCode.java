package uk.co.braratra.android.library.eo.database.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Adds nothing beyond what SDIServerUtil.GenericResultCode already defines.
 */
class ResultCode extends SDIServerUtil.GenericResultCode {
}
