/*
 * Tests SDPlainMessageThread, a named thread that runs posted Runnables. Posted work runs in order
 * on that thread, and delayed work runs later. runOrPost called from the thread runs at once, and
 * post returns false after quit. SDMessageHandlerScheduler lets Rx run operators there.
 */
package uk.co.braratra.playback.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;
import rx.functions.Func1;

// Rx asks android.os.Build for its buffer sizes once it finds Android classes
@RunWith(RobolectricTestRunner.class)
public class SDPlainMessageThreadTest {

    @Test
    public void runsMessagesInOrderOnItsThreadAndDelayedOnesLater() throws Exception {
        final SDPlainMessageThread thread = new SDPlainMessageThread("messages").startThread();
        // CopyOnWriteArrayList because entries are added on the message thread and read on the
        // test thread.
        final List<String> ran = new CopyOnWriteArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);

        // Posted first but delayed 200 ms, so the three immediate posts run before it; its
        // countDown signals that all four have run.
        thread.postDelayed(new Runnable() {
            @Override
            public void run() {
                ran.add("delayed");
                done.countDown();
            }
        }, 200);
        for (int i = 0; i < 3; i++) {
            final int n = i;
            thread.post(new Runnable() {
                @Override
                public void run() {
                    // runOrPost on the thread itself runs at once
                    thread.runOrPost(new Runnable() {
                        @Override
                        public void run() {
                            // The assertion expects the thread to carry the name "messages", so
                            // the entries read messages0 to messages2 in posting order.
                            ran.add(Thread.currentThread().getName() + n);
                        }
                    });
                }
            });
        }

        // The boolean from await is not checked; if the latch times out, the list assertion below
        // fails instead.
        done.await(5, TimeUnit.SECONDS);
        assertEquals("[messages0, messages1, messages2, delayed]", ran.toString());

        thread.quit();
        // post returns false once the thread has quit, so the Runnable is never run.
        assertFalse(thread.post(new Runnable() {
            @Override
            public void run() {
            }
        }));
    }

    @Test
    public void schedulerRunsRxWorkOnTheHandlersThread() {
        final SDPlainMessageThread thread = new SDPlainMessageThread("rx").startThread();
        // observeOn moves map onto the thread, so the name read inside it is "rx", joined with the
        // value 1.
        final String name = Observable.just(1)
                .observeOn(new SDMessageHandlerScheduler(thread))
                .map(new Func1<Integer, String>() {
                    @Override
                    public String call(Integer value) {
                        return Thread.currentThread().getName() + value;
                    }
                })
                .toBlocking()
                .single();
        assertEquals("rx1", name);
        thread.quit();
    }
}
