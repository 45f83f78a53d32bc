package uk.co.braratra.android.library.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import nz.co.jsalibrary.android.util.JSAObjectUtil;

import org.jetbrains.annotations.Contract;

/**
 * Immutable holder of at most one value. An empty instance has a null field, so a present value is
 * never null.
 */
public class Optional<T> {
    /**
     * This is the only empty instance. Every empty() call, and ofNullable(null), returns it.
     */
    private static final Optional<?> EMPTY = new Optional<>();

    private final T value;

    /**
     * Returns the shared empty {@code Optional} instance.
     *
     * @param <T> Type of the non-existent value
     * @return an empty {@code Optional}
     */
    public static<T> Optional<T> empty() {
        // The unchecked cast is harmless because the empty instance holds no value of any type.
        @SuppressWarnings("unchecked")
        Optional<T> t = (Optional<T>) EMPTY;
        return t;
    }

    /**
     * Constructs an empty instance.
     */
    private Optional() {
        this.value = null;
    }

    /**
     * Returns an {@code Optional} with the specified present non-null value.
     *
     * @param value the value to be present, which must be non-null
     * @param <T> the class of the value
     * @return an {@code Optional} with the value present
     * @throws NullPointerException if value is null
     */
    public static <T> Optional<T> of(@NonNull T value) {
        return new Optional<>(value);
    }

    /**
     * Returns an {@code Optional} describing the specified value, if non-null,
     * otherwise returns an empty {@code Optional}.
     *
     * @param value the possibly-null value to describe
     * @param <T> the type of the value
     * @return an {@code Optional} with a present value if the specified value
     * is non-null, otherwise an empty {@code Optional}
     */
    public static <T> Optional<T> ofNullable(@Nullable T value) {
        // A null argument maps to the shared empty instance, so ofNullable never throws.
        return value == null? empty() : of(value);
    }

    @Nullable
    @Contract
    public T orElse(@Nullable T other) {
        // Returns other when empty. Because other may be null, the result can still be null.
        return value != null ? value : other;
    }

    /**
     * Constructs an instance with the described value.
     *
     * @param value the non-null value to describe
     * @throws NullPointerException if value is null
     */
    private Optional(@NonNull T value) {
        // This check enforces the rule that only the empty instance has a null value.
        if (value == null) {
            throw new NullPointerException();
        }
        this.value = value;
    }

    /**
     * Indicates whether some other object is "equal to" this Optional. The
     * other object is considered equal if it is also an {@code Optional} and
     * both values are equal according to {@link JSAObjectUtil}.
     *
     * @param other
     *            an object to be tested for equality
     * @return {@code true} if the other object is "equal to" this object
     *         otherwise {@code false}
     */
    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof Optional)) {
            return false;
        }

        Optional<?> optional = (Optional<?>) other;
        return JSAObjectUtil.areEqual(value, optional.value);
    }

    /**
     * Returns the hash code value of the present value, if any, or 0 (zero) if
     * no value is present.
     *
     * @return hash code value of the present value or 0 if no value is present
     */
    @Override
    public int hashCode() {
        return value != null ? value.hashCode() : 0;
    }

    /**
     * Returns a string representation of this Optional suitable for debugging.
     *
     * @return the string representation of this instance
     */
    @Override
    public String toString() {
        return value != null
                ? String.format("Optional[%s]", value)
                : "Optional.empty";
    }
}
