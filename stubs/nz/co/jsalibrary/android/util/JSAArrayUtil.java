// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAArrayUtil (the library is
// not served): list helpers. Members come in as the compiled code calls them.
package nz.co.jsalibrary.android.util;

import java.util.ArrayList;
import java.util.List;

public final class JSAArrayUtil {

    private JSAArrayUtil() {
    }

    /**
     * Maps one value to another.
     */
    public interface MapFunction<I, O> {

        O map(I input);
    }

    /**
     * @return A new list holding the function's value for each item, in the list's order; null
     * for a null list.
     */
    public static <I, O> List<O> map(final List<? extends I> list, final MapFunction<? super I, ? extends O> function) {
        if (list == null) {
            return null;
        }
        final List<O> out = new ArrayList<O>(list.size());
        for (final I item : list) {
            out.add(function.map(item));
        }
        return out;
    }
}
