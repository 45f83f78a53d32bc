// Stand-in for the helper library's nz.co.jsalibrary.android.util.JSAObjectUtil (the library is
// not served): null-safe equality, reflective method look-up and a holder for one value.
package nz.co.jsalibrary.android.util;

import java.lang.reflect.Method;

public final class JSAObjectUtil {

    private JSAObjectUtil() {
    }

    /**
     * @return True when both are null or the first equals the second.
     */
    public static boolean areEqual(final Object first, final Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /**
     * Looks for a method, public or not, declared by the class or one of its superclasses, and
     * makes it callable.
     *
     * @return The method, or null when there is none.
     */
    public static Method findMethod(final Class<?> type, final String name, final Class<?>... parameterTypes) {
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                final Method method = current.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (final NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Holds one value; lets an inner class hand a value back to the code around it.
     */
    public static class ObjectWrapper<T> {

        private T mObject;

        public ObjectWrapper() {
        }

        public ObjectWrapper(final T object) {
            mObject = object;
        }

        public T get() {
            return mObject;
        }

        public void set(final T object) {
            mObject = object;
        }
    }
}
