package uk.co.braratra.android.library.eo.application.job;

/**
 * Outcome of applying a voucher. The message is null when the one-argument constructor is used.
 */
public class SDIApplyVoucherJob$Result {

    public enum ResultCode {
        SUCCESS,
        ERROR
    }

    /**
     * There are no setters, so code and message never change after construction.
     */
    private SDIApplyVoucherJob$Result.ResultCode code;
    private String message;

    public SDIApplyVoucherJob$Result(final SDIApplyVoucherJob$Result.ResultCode code)
    {
        this(code, null);
    }

    public SDIApplyVoucherJob$Result(final SDIApplyVoucherJob$Result.ResultCode code, final String message)
    {
        this.code = code;

        this.message = message;
    }

    public SDIApplyVoucherJob$Result.ResultCode getCode()
    {
        return code;
    }

    public String getMessage()
    {
        return message;
    }
}
