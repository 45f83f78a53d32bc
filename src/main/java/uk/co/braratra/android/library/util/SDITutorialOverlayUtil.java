package uk.co.braratra.android.library.util;

import java.util.Comparator;

import nz.co.jsalibrary.android.tuple.JSATuple;
import nz.co.jsalibrary.android.util.JSAIntegerUtil;

/**
 * Helpers for placing the tutorial overlay.
 */
public class SDITutorialOverlayUtil
{

    /**
     * Compares tuples by how far their first value lies from targetPosition. With target 5, the
     * values 3 and 9 give distances 2 and 4.
     */
    public static Comparator<JSATuple<Integer, Long>> createDistanceComparator(final int targetPosition)
    {
        return new Comparator<JSATuple<Integer, Long>>()
        {

            @Override
            public int compare(JSATuple<Integer, Long> jsaTuple, JSATuple<Integer, Long> jsaTuple2)
            {
                return JSAIntegerUtil.compare(Math.abs(jsaTuple.getFirst() - targetPosition), Math.abs(jsaTuple2.getFirst() - targetPosition));
            }
        };
    }
}
