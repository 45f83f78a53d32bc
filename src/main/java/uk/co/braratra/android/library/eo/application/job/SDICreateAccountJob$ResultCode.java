package uk.co.braratra.android.library.eo.application.job;

import uk.co.braratra.android.library.util.SDIServerUtil;

/**
 * Service-specific codes 201 to 205, kept alongside the generic network codes inherited from the
 * parent class.
 */
public final class SDICreateAccountJob$ResultCode extends SDIServerUtil.GenericNetworkResultCode {

    public static final int SUCCESS_SERVICE = 201;

    public static final int SUCCESS_EMAIL_SERVICE = 202;

    public static final int EXISTING_EMAIL_NEW_CREATION = 203;

    public static final int EXISTING_EMAIL_AUTO_LINKED = 204;

    public static final int EXISTING_EMAIL_PASSWORD_INCORRECT = 205;

    public static boolean isSuccessCode(final int code)
    {
        return SDIServerUtil.GenericNetworkResultCode.isNetworkError(code) || (code == SUCCESS_SERVICE) || (code == SUCCESS_EMAIL_SERVICE) || (code == EXISTING_EMAIL_NEW_CREATION) || (code == EXISTING_EMAIL_AUTO_LINKED) || (code == EXISTING_EMAIL_PASSWORD_INCORRECT);
    }
}
