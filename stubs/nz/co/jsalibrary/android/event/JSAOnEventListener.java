// Stand-in for the helper library's nz.co.jsalibrary.android.event.JSAOnEventListener (the library
// is not served): told of events (a model's property changes).
package nz.co.jsalibrary.android.event;

public interface JSAOnEventListener<E> {

    void onEvent(E event);
}
