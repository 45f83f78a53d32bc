package uk.co.braratra.commons.eo.server.locker;

import android.support.annotation.NonNull;

import java.util.List;

import uk.co.braratra.commons.model.object.locker.SCMLockerRelease;

/**
 * Outcome of a locker page request: a result code and, from the second constructor, the page's
 * releases and their count.
 */
public class SCMGetUserLockerPageJob$Result {

    //region fields
    private final int resultCode;
    private final int count;
    private final List<? extends SCMLockerRelease> releases;
    //endregion fields

    //region constructors
    private SCMGetUserLockerPageJob$Result(final int resultCode) {
        this.resultCode = resultCode;
        // A result built from a code alone carries a count of zero and no release list.
        this.count = 0;
        this.releases = null;
    }

    private SCMGetUserLockerPageJob$Result(final int resultCode, final int count, @NonNull final List<? extends SCMLockerRelease> releases) {
        this.resultCode = resultCode;
        this.count = count;
        this.releases = releases;
    }
    //endregion constructors

    //region getters
    @NonNull
    public List<? extends SCMLockerRelease> getReleases() {
        return this.releases;
    }

    public boolean isSuccessful() {
        // Success is decided from the result code alone, not from whether releases are present.
        return SCMGetUserLockerPageJob.ResultCode.isSuccess(this.resultCode);
    }
    //endregion getters

}
