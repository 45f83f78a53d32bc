package uk.co.braratra.android.library.eo.database.job;

class Result {

    private final int value;

    public Result(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Success follows ResultCode's rules for the stored value.
     */
    public boolean isSuccess() {
        return SDIUpdateStorageFoldersJob.ResultCode.isSuccess(value);
    }
}
