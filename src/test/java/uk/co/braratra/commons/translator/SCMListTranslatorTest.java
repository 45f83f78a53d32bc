/*
 * Tests SCMListTranslator, which plans operations that turn one list into another within a cap on
 * their number. Each planned operation is applied with SCMListTranslationPerformer and the outcome
 * is compared with the target; each letter of a string is one list item.
 */
package uk.co.braratra.commons.translator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SCMListTranslatorTest {

    /** Translates first into last within maxOperations and applies the operations to first. */
    private static List<String> translateAndPerform(final String first, final String last, final int maxOperations) {
        final SCMListTranslator.TranslationResult<String> result = new SCMListTranslator<String>().translate(letters(first), letters(last), maxOperations);
        assertTrue(result.isSuccess());
        assertTrue(result.getOperations().size() <= maxOperations);

        List<String> list = letters(first);
        for (final SCMListTranslator.Operation<String> operation : result.getOperations()) {
            // Each perform call returns the list that the next operation is applied to, so the
            // operations act in the order they were planned.
            list = new SCMListTranslationPerformer<String>().perform(list, operation);
        }
        return list;
    }

    private static List<String> letters(final String letters) {
        // "".split("") yields one empty string, so an empty input is handled separately to give an
        // empty list; "abc" gives [a, b, c].
        return new ArrayList<String>(letters.isEmpty() ? List.<String>of() : Arrays.asList(letters.split("")));
    }

    @Test
    public void addsDeletesAndMoves() {
        // one add operation holds all the new items
        assertEquals(letters("abcde"), translateAndPerform("abc", "abcde", 1));
        assertEquals(letters("ac"), translateAndPerform("abcd", "ac", 2));
        assertEquals(letters("dabc"), translateAndPerform("abcd", "dabc", 1));
        assertEquals(letters("edcba"), translateAndPerform("abcde", "edcba", 10));
        assertEquals(letters("cbd"), translateAndPerform("ab", "cbd", 3));
        assertEquals(letters("fdxa"), translateAndPerform("abcdef", "fdxa", 10));
    }

    @Test
    public void tooFewOperationsFail() {
        // Removing a, c and d does not fit in two operations, so deletes are not grouped into one
        // operation the way adds are.
        assertFalse(new SCMListTranslator<String>().translate(letters("abcd"), letters("b"), 2).isSuccess());
    }

    @Test(expected = IllegalStateException.class)
    public void duplicatesAreRefused() {
        // Items must be unique: the repeated a throws IllegalStateException instead of giving a
        // failed result.
        new SCMListTranslator<String>().translate(letters("aba"), letters("ab"), 5);
    }
}
