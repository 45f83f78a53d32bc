/*
 * Tests SDChainedFuture, built from PendingFuture steps where each step starts only after the step
 * before it succeeds. The chain ends with the last step's result, stops at the first failure or
 * cancellation, can be mapped to another exception type, and refuses a second execute. The steps
 * finish through SDImmediateFutures that the test completes by hand.
 */
package uk.co.braratra.playback.future;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import uk.co.braratra.playback.future.single.SDFutureCancelledException;
import uk.co.braratra.playback.thread.SDImmediateMessageHandler;

public class SDChainedFutureTest {

    /**
     * Holds the names of the steps in the order their start was called, showing which steps ran
     * and when.
     */
    private final List<String> started = new ArrayList<>();

    private SDChainedFuture.PendingFuture<String, IOException> step(final String name, final SDImmediateFuture<String, IOException> future) {
        return new SDChainedFuture.PendingFuture<String, IOException>() {
            @Override
            public SDFuture<? extends String, ? extends IOException> start() {
                started.add(name);
                // The same future is returned on every start, so a test can complete it after the
                // chain has started the step.
                return future;
            }
        };
    }

    @Test
    public void runsStepsInTurnAndEndsWithTheLastResult() {
        final SDImmediateFuture<String, IOException> second = new SDImmediateFuture<>();
        final SDChainedFuture<String, IOException> chain = new SDChainedFuture.Builder<String, IOException>(new SDImmediateMessageHandler())
                .add(step("a", new SDImmediateFuture<String, IOException>().setResult("1")))
                .add(step("b", second))
                .add(step("c", new SDImmediateFuture<String, IOException>().setResult("3")))
                .build()
                .execute();

        // the third step waits for the second
        assertEquals("[a, b]", started.toString());
        // Completing the second step's future starts the third step within this call, so the next
        // assertion needs no wait.
        second.setResult("2");
        assertEquals("[a, b, c]", started.toString());
        // Only the last step's result reaches the chain; "1" and "2" are dropped.
        assertEquals("3", chain.toSingle().toBlocking().value());
    }

    @Test
    public void stopsAtAFailureWhichAMapTurnsIntoAnotherException() {
        final IOException failure = new IOException("disk");
        final SDChainedFuture<String, IOException> chain = new SDChainedFuture.Builder<String, IOException>(new SDImmediateMessageHandler())
                .add(step("a", new SDImmediateFuture<String, IOException>().setException(failure)))
                .add(step("b", new SDImmediateFuture<String, IOException>().setResult("2")))
                .build()
                .execute();

        assertEquals("[a]", started.toString());
        final SDFuture<String, IllegalStateException> mapped = chain.map(new SDMappedFuture.ExceptionMap<String, IOException, IllegalStateException>() {
            @Override
            public IllegalStateException mapException(IOException e) {
                // Keeping the IOException as the cause is what lets the assertion below find the
                // original failure.
                return new IllegalStateException(e);
            }
        });
        assertFalse(mapped.isSuccessful());
        assertSame(failure, mapped.getException().getCause());
        try {
            // A chain runs only once, so a second execute throws IllegalStateException.
            chain.execute();
            fail("chain ran twice");
        } catch (IllegalStateException expected) {
        }
    }

    @Test
    public void aCancelledStepStopsTheChainAndACancelledFutureEmitsCancellation() {
        final SDImmediateFuture<String, IOException> first = new SDImmediateFuture<>();
        final SDChainedFuture<String, IOException> chain = new SDChainedFuture.Builder<String, IOException>(new SDImmediateMessageHandler())
                .add(step("a", first))
                .add(step("b", new SDImmediateFuture<String, IOException>().setResult("2")))
                .build()
                .execute();

        first.cancel();
        // a late result is dropped
        first.setResult("1");
        assertTrue(first.isCancelled());
        assertEquals("[a]", started.toString());

        try {
            // As a blocking single, a cancelled future throws a RuntimeException whose cause is
            // SDFutureCancelledException instead of giving a value.
            SDImmediateFuture.from(first).toSingle().toBlocking().value();
            fail("cancelled future gave a value");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof SDFutureCancelledException);
        }
    }
}
