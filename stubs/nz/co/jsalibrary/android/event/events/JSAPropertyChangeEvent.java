// Stand-in for the helper library's nz.co.jsalibrary.android.event.events.JSAPropertyChangeEvent
// (the library is not served): a model's property changed. It equals a String that is its
// property's name (listeners test `event.equals("player_state")`), and another event of the same
// source, name and value.
package nz.co.jsalibrary.android.event.events;

public class JSAPropertyChangeEvent {

    private final Object mSource;
    private final String mPropertyName;
    private final Object mNewValue;

    public JSAPropertyChangeEvent(final Object source, final String propertyName, final Object newValue) {
        mSource = source;
        mPropertyName = propertyName;
        mNewValue = newValue;
    }

    /**
     * @return The model whose property changed.
     */
    public Object getSource() {
        return mSource;
    }

    public String getPropertyName() {
        return mPropertyName;
    }

    public Object getNewValue() {
        return mNewValue;
    }

    @Override
    public boolean equals(final Object other) {
        if (other instanceof String) {
            return other.equals(mPropertyName);
        }
        if (!(other instanceof JSAPropertyChangeEvent)) {
            return false;
        }
        final JSAPropertyChangeEvent event = (JSAPropertyChangeEvent) other;
        return mSource == event.mSource
                && (mPropertyName == null ? event.mPropertyName == null : mPropertyName.equals(event.mPropertyName))
                && (mNewValue == null ? event.mNewValue == null : mNewValue.equals(event.mNewValue));
    }

    @Override
    public int hashCode() {
        return mPropertyName == null ? 0 : mPropertyName.hashCode();
    }

    @Override
    public String toString() {
        return "JSAPropertyChangeEvent[" + mPropertyName + "=" + mNewValue + "]";
    }
}
