// Stand-in for the helper library's nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks
// (the library is not served): ticket callbacks that do nothing unless overridden, delivered on the
// given looper's thread.
package nz.co.jsalibrary.android.ticket.callbacks;

import android.os.Looper;

public class JSASimpleTicketCallbacks<T> implements JSATicketCallbacks<T> {

    private final Looper mLooper;

    public JSASimpleTicketCallbacks(final Looper looper) {
        mLooper = looper;
    }

    /**
     * @return The looper whose thread the callbacks run on.
     */
    public Looper getLooper() {
        return mLooper;
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onComplete(final T result) {
    }

    @Override
    public void onError(final Throwable error) {
    }

    @Override
    public void onCancelled() {
    }
}
