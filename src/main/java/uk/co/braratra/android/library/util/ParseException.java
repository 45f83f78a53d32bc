package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;

public final class ParseException extends Exception {

    private static final long serialVersionUID = -5791714840905559296L;

    /**
     * Wraps the cause, which must not be null.
     */
    public ParseException(@NonNull Exception innerException) {
        super(innerException);
    }

}
