// Stand-in for the helper library's nz.co.jsalibrary.android.ticket.JSATicketMaster (the library is
// not served): hands out tickets for work done elsewhere (a queued job). A ticket's RegistrationPack
// goes with the work, which reports through it how it goes; the reports travel as TicketEvents on
// the event bus, and the master hands them to the callbacks registered for the ticket (on their
// looper's thread, for JSASimpleTicketCallbacks). A ticket ends with its first complete, error or
// cancelled report.
package nz.co.jsalibrary.android.ticket;

import android.os.Handler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import de.greenrobot.event.EventBus;
import nz.co.jsalibrary.android.ticket.callbacks.JSASimpleTicketCallbacks;
import nz.co.jsalibrary.android.ticket.callbacks.JSATicketCallbacks;

public class JSATicketMaster {

    /**
     * A report on a ticket's work, posted on the event bus.
     */
    public static final class TicketEvent {

        public static final int STARTED = 0;
        public static final int COMPLETE = 1;
        public static final int ERROR = 2;
        public static final int CANCELLED = 3;

        private final long mTicketId;
        private final int mState;
        private final Object mResult;
        private final Throwable mError;

        TicketEvent(final long ticketId, final int state, final Object result, final Throwable error) {
            mTicketId = ticketId;
            mState = state;
            mResult = result;
            mError = error;
        }

    }

    /**
     * A ticket, handed to the work it stands for: the work reports through it.
     */
    public static class RegistrationPack<T> implements Serializable {

        private static final long serialVersionUID = 1L;

        private final long mTicketId;
        private final transient EventBus mEventBus;

        RegistrationPack(final long ticketId, final EventBus eventBus) {
            mTicketId = ticketId;
            mEventBus = eventBus;
        }

        public void notifyStarted() {
            post(TicketEvent.STARTED, null, null);
        }

        public void notifyComplete(final T result) {
            post(TicketEvent.COMPLETE, result, null);
        }

        public void notifyError(final Throwable error) {
            post(TicketEvent.ERROR, null, error);
        }

        public void notifyCancelled() {
            post(TicketEvent.CANCELLED, null, null);
        }

        private void post(final int state, final Object result, final Throwable error) {
            if (mEventBus != null) {
                mEventBus.post(new TicketEvent(mTicketId, state, result, error));
            }
        }
    }

    private final EventBus mEventBus;
    private final AtomicLong mNextTicketId = new AtomicLong(1);
    private final Map<Long, JSATicketCallbacks<?>> mCallbacks = new HashMap<Long, JSATicketCallbacks<?>>();

    public JSATicketMaster(final EventBus eventBus) {
        mEventBus = eventBus;
        eventBus.register(this);
    }

    /**
     * @return The ticket whose reports go to the callbacks.
     */
    public <T> RegistrationPack<T> register(final JSATicketCallbacks<T> callbacks) {
        final long ticketId = mNextTicketId.getAndIncrement();
        synchronized (mCallbacks) {
            mCallbacks.put(ticketId, callbacks);
        }
        return new RegistrationPack<T>(ticketId, mEventBus);
    }

    /**
     * Hands a report to its ticket's callbacks (the event bus calls this).
     */
    public void onEvent(final TicketEvent event) {
        final JSATicketCallbacks<?> callbacks;
        synchronized (mCallbacks) {
            callbacks = event.mState == TicketEvent.STARTED ? mCallbacks.get(event.mTicketId) : mCallbacks.remove(event.mTicketId);
        }
        if (callbacks == null) {
            return;
        }
        final Runnable delivery = new Runnable() {
            @Override
            public void run() {
                deliver(callbacks, event);
            }
        };
        if (callbacks instanceof JSASimpleTicketCallbacks && ((JSASimpleTicketCallbacks<?>) callbacks).getLooper() != null) {
            new Handler(((JSASimpleTicketCallbacks<?>) callbacks).getLooper()).post(delivery);
        } else {
            delivery.run();
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final JSATicketCallbacks<T> callbacks, final TicketEvent event) {
        switch (event.mState) {
            case TicketEvent.STARTED:
                callbacks.onStarted();
                break;
            case TicketEvent.COMPLETE:
                callbacks.onComplete((T) event.mResult);
                break;
            case TicketEvent.ERROR:
                callbacks.onError(event.mError);
                break;
            default:
                callbacks.onCancelled();
                break;
        }
    }
}
