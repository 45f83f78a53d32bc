// Part of the helper library stand-in (nz.co.jsalibrary, not served): makes the row wrappers and
// view holders the custom adapters are given the class of.
package nz.co.jsalibrary.android.widget.adapter;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class JSAWrapperFactory {

    private JSAWrapperFactory() {
    }

    /**
     * @return A new instance of the class made with its (Context, View) constructor, else its
     * (View) constructor, whatever their visibility.
     */
    static <W> W create(final Class<W> type, final Context context, final View row) {
        try {
            try {
                final Constructor<W> constructor = type.getDeclaredConstructor(Context.class, View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(context, row);
            } catch (final NoSuchMethodException e) {
                final Constructor<W> constructor = type.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                return constructor.newInstance(row);
            }
        } catch (final NoSuchMethodException | InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot make " + type.getName() + " (it needs a (Context, View) or (View) constructor)", e);
        } catch (final InvocationTargetException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException("error making " + type.getName(), cause);
        }
    }
}
