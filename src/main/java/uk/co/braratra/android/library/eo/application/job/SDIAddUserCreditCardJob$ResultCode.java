package uk.co.braratra.android.library.eo.application.job;

import uk.co.braratra.android.library.eo.server.job.SDIAddCreditCardJob;

/**
 * Adds no codes. It reuses the server job's codes and its static isSuccessCode under this job's
 * name.
 */
public final class SDIAddUserCreditCardJob$ResultCode extends SDIAddCreditCardJob.ResultCode {

}
