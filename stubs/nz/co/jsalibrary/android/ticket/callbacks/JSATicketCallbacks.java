// Stand-in for the helper library's nz.co.jsalibrary.android.ticket.callbacks.JSATicketCallbacks (the
// library is not served): told how the work of a ticket (see JSATicketMaster) goes.
package nz.co.jsalibrary.android.ticket.callbacks;

public interface JSATicketCallbacks<T> {

    void onStarted();

    void onComplete(T result);

    void onError(Throwable error);

    /**
     * The work was cancelled (before it ran, or while running).
     */
    void onCancelled();
}
