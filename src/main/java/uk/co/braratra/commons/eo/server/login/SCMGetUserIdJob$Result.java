package uk.co.braratra.commons.eo.server.login;

public final class SCMGetUserIdJob$Result {

    //region fields
    private final int resultCode;
    /**
     * Boxed so that null can mean no user id was given.
     */
    private final Long userId;
    //endregion fields

    //region constructors
    private SCMGetUserIdJob$Result(final int resultCode) {
        // A result built from a code alone carries a null user id.
        this(resultCode, null);
    }

    private SCMGetUserIdJob$Result(final int resultCode, final Long id) {
        this.resultCode = resultCode;
        this.userId = id;
    }
    //endregion constructors

    //region getters/setters

    /**
     * Get the result code for this result.
     *
     * @return The result code for the {@link uk.co.braratra.commons.eo.server.login.SCMGetUserIdJob}.
     */
    public int getResultCode() {
        return this.resultCode;
    }

    /**
     * Get the user id for this result.
     *
     * @return The user id, or null if none was given.
     */
    public Long getUserId() {
        return this.userId;
    }

    public boolean isSuccessful() {
        // Success comes from the result code alone, independent of whether a user id is set.
        return SCMGetUserIdJob.ResultCode.isSuccessful(this.resultCode);
    }
    //endregion getters/setters

}
