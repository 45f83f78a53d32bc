package uk.co.braratra.commons.eo.server.login;

public final class SCMGetUserExistsJob$Result {

    //region fields
    private final int resultCode;
    /**
     * Boxed so that null can stand for no user id.
     */
    private final Long userId;
    //endregion fields

    //region constructors
    private SCMGetUserExistsJob$Result(final int resultCode) {
        // A result with only a code stores null as its user id.
        this(resultCode, null);
    }

    private SCMGetUserExistsJob$Result(final int resultCode, final Long userId) {
        this.resultCode = resultCode;
        this.userId = userId;
    }
    //endregion constructors

}
