package uk.co.braratra.android.library.eo.application.job;

/**
 * Carries only a code, with no payload. Success is judged by the result-code class.
 */
public final class SDICreateAccountJob$Result {

    private final int code;

    private SDICreateAccountJob$Result(final int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }

    public boolean isSuccess()
    {
        return SDICreateAccountJob$ResultCode.isSuccessCode(code);
    }
}
