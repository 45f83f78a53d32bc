/*
 * Runs posted Runnables one at a time on a single dedicated thread, in order of due time. Posts go
 * into a DelayQueue under this object's lock and call notifyAll to wake the loop. runLoop drains
 * every due message and runs each outside the lock, then waits until the next one is due or a new
 * post arrives. start must be called once before any message runs. quit stops the loop and drops
 * queued messages, after which posting fails.
 */
package uk.co.braratra.playback.thread;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.DelayQueue;
import java.util.concurrent.Delayed;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import uk.co.braratra.playback.logger.SDLogger;
import uk.co.braratra.playback.logger.SDSystemLogger;

/** Implements a basic properly shutdown-able thread.
 */
public class SDPlainMessageThread implements SDMessageThread {

    @NonNull
    private final Thread thread;
    @NonNull
    private final DelayQueue<DelayedRunnable> queue = new DelayQueue<>();
    @NonNull
    private final SDLogger logger;
    /**
     * Guarded by this object's lock; once set, it is never cleared.
     */
    private boolean quitting;

    public SDPlainMessageThread(@NonNull final String name) {
        this(name, SDSystemLogger.getInstance());
    }

    public SDPlainMessageThread(@NonNull final String name, @NonNull final SDLogger logger) {
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                runLoop();
            }
        }, name);
        this.logger = logger;
    }

    private void runLoop() {
        while(true) {
            synchronized (this) {
                // Checked at the top of each pass, so a quit that interrupted a wait ends the
                // loop.
                if(quitting) {
                    break;
                }
            }

            while(true) {
                DelayedRunnable runnable;
                synchronized (this) {
                    // Only a message that is due is taken, so no lock is held while a delayed one
                    // waits and later posts still get in.
                    runnable = queue.poll();
                    if(runnable == null) {
                        break;
                    }
                }

                // Only Exception is caught and logged, so one failing message does not stop the
                // loop; an Error still ends the thread.
                try {
                    runnable.task.run();
                } catch (Exception e) {
                    logger.logError("ASPlainMessageThread", "error executing message", e);
                }
            }

            synchronized (this) {
                try {
                    // A message posted since the queue was found empty has already notified, so
                    // waiting now would miss it. A delayed message wakes the thread when it is due.
                    final DelayedRunnable next = queue.peek();
                    // With nothing queued, the thread waits until a post notifies or quit
                    // interrupts; if the head is already due, it skips waiting and drains again.
                    if (next == null) {
                        wait();
                    } else if (next.getDelay(TimeUnit.MILLISECONDS) > 0) {
                        // For example, with the head due in 300 ms it waits at most 300 ms, or
                        // less if a new post notifies.
                        wait(next.getDelay(TimeUnit.MILLISECONDS));
                    }
                } catch (InterruptedException e) {
                    // do nothing
                }
            }
        }
    }

    // -------------------------------------------- //

    @Nullable
    @Override
    public DelayedPost postDelayed(@NonNull final Runnable runnable, @IntRange(from = 0, to = Long.MAX_VALUE) long delay) {
        final DelayedRunnable delayedRunnable;
        synchronized (this) {
            if(quitting) {
                return null;
            }
            delayedRunnable = new DelayedRunnable(runnable, delay);
            queue.add(delayedRunnable);
            // Wakes the loop even for a delayed post, since the new message may be due before the
            // one the loop is waiting on.
            notifyAll();
        }

        return new DelayedPost() {
            @Override
            public void cancel() {
                // Removing under the lock keeps the removal in step with the loop; if the message
                // already ran or was cleared by quit, nothing changes.
                synchronized (SDPlainMessageThread.this) {
                    queue.remove(delayedRunnable);
                }
            }
        };
    }

    @Override
    public boolean isCurrentThread() {
        return Thread.currentThread() == thread;
    }

    @Override
    public boolean post(@NonNull Runnable runnable) {
        synchronized (this) {
            if(quitting) {
                return false;
            }
            queue.add(new DelayedRunnable(runnable, 0));
            notifyAll();
        }
        return true;
    }

    @NonNull
    @Override
    public SDMessageThread start() {
        return startThread();
    }

    @Override
    public boolean runOrPost(@NonNull Runnable runnable) {
        synchronized (this) {
            if(quitting) {
                return false;
            }
        }

        // On the loop's own thread the runnable runs inline, ahead of anything still queued;
        // elsewhere it is queued, and post can still return false if quit happens in between.
        boolean isCurrentThread = isCurrentThread();
        if(!isCurrentThread) {
            return post(runnable);
        }
        runnable.run();
        return true;
    }

    // -------------------------------------------- //

    @Override
    public boolean quit() {
        synchronized (this) {
            quitting = true;
            // Queued messages are dropped without running; a message that is already running
            // finishes.
            queue.clear();
        }
        // quit sends no notify, so the interrupt is what ends a pending wait; the loop then sees
        // quitting.
        thread.interrupt();
        return true;
    }

    @NonNull
    public SDPlainMessageThread startThread() {
        // Thread.start may be called only once; a second call throws IllegalThreadStateException.
        thread.start();
        return this;
    }

    // -------------------------------------------- //

    private static final class DelayedRunnable implements Delayed {

        /**
         * Orders messages due at the same time as they were posted.
         */
        private static final AtomicLong sequencer = new AtomicLong();

        @NonNull
        private final Runnable task;
        private long runAtMillis;
        private final long sequence = sequencer.getAndIncrement();

        private DelayedRunnable(@NonNull Runnable task, long delayMillis) {
            this.task = task;
            // Due time on the wall clock; for example, a delay of 500 posted at time 1000 gives
            // 1500.
            this.runAtMillis = System.currentTimeMillis() + delayMillis;
        }

        /**
         * The earlier due time comes first, and equal due times fall back to post order; e.g. two
         * zero-delay posts in the same millisecond with sequences 5 and 6 run 5 first. Any other
         * Delayed compares as equal.
         */
        public int compareDelay(@NonNull Delayed delayed) {
            if(delayed instanceof DelayedRunnable) {
                DelayedRunnable _delayed = (DelayedRunnable) delayed;

                if(runAtMillis < _delayed.runAtMillis) {
                    return -1;
                }
                else if(runAtMillis > _delayed.runAtMillis) {
                    return 1;
                }
                return Long.compare(sequence, _delayed.sequence);

            }
            return 0;
        }

        @Override
        public int compareTo(@NonNull Delayed other) {
            return this.compareDelay(other);
        }

        @Override
        public long getDelay(@NonNull TimeUnit unit) {
            // Remaining time; for example, due at 1500 with now at 1200 gives 300 ms. Zero or
            // negative means the message is due, which is when DelayQueue.poll returns it.
            return unit.convert(runAtMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }
    }

}
