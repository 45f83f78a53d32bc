package uk.co.braratra.android.library.eo.model.job;

/**
 * Holds one int, fixed at construction and not exposed by any method.
 */
class Result {

    private final int value;

    public Result(final int value) {
        this.value = value;
    }
}
