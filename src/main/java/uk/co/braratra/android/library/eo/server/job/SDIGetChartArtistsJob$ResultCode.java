package uk.co.braratra.android.library.eo.server.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * The result code returned from the job.
 */
final class ResultCode extends SDIServerUtil.GenericNetworkResultCode { }
