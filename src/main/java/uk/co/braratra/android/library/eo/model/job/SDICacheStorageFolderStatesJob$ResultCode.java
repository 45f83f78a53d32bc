package uk.co.braratra.android.library.eo.model.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Adds no members to SDIServerUtil.GenericResultCode.
 */
class ResultCode extends SDIServerUtil.GenericResultCode {

}
