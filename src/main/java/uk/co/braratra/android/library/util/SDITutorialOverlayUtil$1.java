package uk.co.braratra.android.library.util;

import java.util.Comparator;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAIntegerUtil;

/**
 * Compares tuples by how far their first value lies from val$targetPosition. With target 5, the
 * values 3 and 9 give distances 2 and 4.
 */
final class SDITutorialOverlayUtil$1 implements Comparator
{

    int val$targetPosition;


    public int compareDistance(JSATuple<Integer, Long> jsaTuple, JSATuple<Integer, Long> jsaTuple2)
    {
        return JSAIntegerUtil.compare(Math.abs(jsaTuple.getFirst() - val$targetPosition), Math.abs(jsaTuple2.getFirst() - val$targetPosition));
    }


    @Override
    public int compare(Object first, Object second)
    {
        // These are unchecked casts, so any element that is not a JSATuple throws
        // ClassCastException.
        return compareDistance((JSATuple<Integer, Long>) first, (JSATuple<Integer, Long>) second);
    }
}
