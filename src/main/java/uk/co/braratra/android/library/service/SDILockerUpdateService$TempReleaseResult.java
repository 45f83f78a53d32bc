package uk.co.braratra.android.library.service;

/**
 * One fetched page; databaseModified decides whether its contents are kept.
 */
final class TempReleaseResult
{

    private TempReleaseResult()
    {
    }

    private int statusCode;

    public UnmarshallLockerReleaseResult lockerRelease;
    boolean databaseModified;
}
