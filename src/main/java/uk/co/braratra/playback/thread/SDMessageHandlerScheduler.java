/*
 * Adapts an SDMessageHandler to an RxJava Scheduler: each worker wraps the same handler, and each
 * scheduled Action0 becomes a ScheduledAction posted through postDelayed. A worker keeps its
 * unfinished actions in a concurrent set and holds the handle of its latest post, so unsubscribing
 * the worker cancels them; each action removes itself from the set once it has run. Failures
 * thrown by an action go to RxJava's error handler and to the thread's uncaught-exception handler.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.NonNull;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.plugins.RxJavaPlugins;
import rx.subscriptions.Subscriptions;

public class SDMessageHandlerScheduler extends Scheduler {

    @NonNull
    private SDMessageHandler messageHandler;

    public SDMessageHandlerScheduler(@NonNull final SDMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    /**
     * Creates a worker which wraps the specified message handler.
     *
     * @return a worker wrapping the specified message handler
     */
    @Override
    public Worker createWorker() {
        // Each call returns a new worker with its own tracking state, and all of them post to the
        // one handler given at construction.
        return new MessageHandlerWorker(messageHandler);
    }

    private static final class MessageHandlerWorker extends Worker {

        private final SDMessageHandler handler;
        private volatile boolean unsubscribed;
        /**
         * Handle of the most recent post only; each schedule call overwrites it.
         */
        private volatile SDMessageHandler.DelayedPost pending;
        /**
         * Actions posted but not yet finished; a concurrent set, because actions remove themselves
         * on the handler's thread while schedule and unsubscribe may run on other threads.
         */
        private final Set<ScheduledAction> posted =
            Collections.newSetFromMap(new ConcurrentHashMap<ScheduledAction, Boolean>());

        MessageHandlerWorker(@NonNull SDMessageHandler handler) {
            this.handler = handler;
        }

        @Override
        public Subscription schedule(Action0 action) {
            // Immediate scheduling is a zero delay; with SDImmediateMessageHandler the action runs
            // before schedule returns.
            return schedule(action, 0, TimeUnit.MILLISECONDS);
        }

        @Override
        public Subscription schedule(final Action0 action, long delayTime, TimeUnit unit) {
            if(unsubscribed) {
                return Subscriptions.unsubscribed();
            }
            else {
                // A one-element array lets the wrapping Action0 refer to the ScheduledAction it is
                // itself passed into, so it can remove that entry after running.
                final ScheduledAction[] self = new ScheduledAction[1];
                ScheduledAction scheduledAction = new ScheduledAction(new Action0() {
                    @Override
                    public void call() {
                        try {
                            action.call();
                        } finally {
                            posted.remove(self[0]);
                        }
                    }
                });
                self[0] = scheduledAction;
                // Added before posting because an immediate handler runs the action inside
                // postDelayed; the action's removal must find the entry already present, or a
                // stale entry would remain.
                posted.add(scheduledAction);
                // The delay is converted to milliseconds, e.g. 2 seconds gives 2000.
                pending = handler.postDelayed(scheduledAction, unit.toMillis(delayTime));
                // Null means the handler refused the post, such as a quitting thread or a nonzero
                // delay on the immediate handler, so nothing will run.
                if(pending == null) {
                    posted.remove(scheduledAction);
                    return Subscriptions.unsubscribed();
                }

                scheduledAction.setDelayedPost(pending);
                // Checked again because unsubscribe may run on another thread between the first
                // check and the post; in that case the post just made is cancelled.
                if(unsubscribed) {
                    pending.cancel();
                }

                return unsubscribed ? Subscriptions.unsubscribed() : scheduledAction;
            }
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            if(pending!=null) {
                pending.cancel();
            }
            // Cancels each unfinished action, which covers posts older than the one held in
            // pending.
            for(ScheduledAction scheduledAction : posted) {
                scheduledAction.unsubscribe();
            }
            posted.clear();
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

    }

    private static final class ScheduledAction implements Runnable, Subscription {

        private final Action0 action;

        private volatile boolean unsubscribed;
        /**
         * Set only after posting, so an unsubscribe that arrives before then finds it null and
         * cancels nothing.
         */
        private SDMessageHandler.DelayedPost delayedPost;

        ScheduledAction(@NonNull Action0 action) {
            this.action = action;
        }

        public void setDelayedPost(@NonNull SDMessageHandler.DelayedPost delayedPost) {
            this.delayedPost = delayedPost;
        }

        @Override
        public void unsubscribe() {
            unsubscribed = true;
            if(delayedPost != null) {
                delayedPost.cancel();
            }
        }

        @Override
        public boolean isUnsubscribed() {
            return unsubscribed;
        }

        @Override
        public void run() {
            // Exceptions and errors from the action are wrapped, with a separate message when no
            // onError handler exists; the wrapped error then goes to the RxJava plugin error
            // handler and to the running thread's uncaught-exception handler.
            try {
                action.call();
            } catch (Throwable e) {
                // nothing to handle Errors so pass on
                Throwable exceptionToPropagate = e instanceof OnErrorNotImplementedException?
                    new IllegalStateException("Exception thrown on Scheduler. Worker thread. Add `onError` handling.", e)
                    : new IllegalStateException("Fatal Exception thrown on Scheduler. Worker thread.", e);

                RxJavaPlugins.getInstance().getErrorHandler().handleError(exceptionToPropagate);
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exceptionToPropagate);
            }
        }
    }
}
