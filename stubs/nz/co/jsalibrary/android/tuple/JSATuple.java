// Stand-in for the helper library's nz.co.jsalibrary.android.tuple.JSATuple (the library is not
// served): a pair of values. Members come in as the compiled code calls them.
package nz.co.jsalibrary.android.tuple;

/**
 * An immutable pair. Either value may be null.
 */
public class JSATuple<A, B> {

    private final A mFirst;
    private final B mSecond;

    public JSATuple(final A first, final B second) {
        mFirst = first;
        mSecond = second;
    }

    public A getFirst() {
        return mFirst;
    }

    public B getSecond() {
        return mSecond;
    }
}
