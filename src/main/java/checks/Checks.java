/*
 * Static helpers for null and equality checks; each either returns quietly or throws with the
 * offending name in its message.
 */
package checks;

import kotlin.UninitializedPropertyAccessException;

import java.util.Objects;

/**
 * The null and equality checks that Kotlin-compiled code calls.
 */
public final class Checks {
    private Checks() {
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }

    /**
     * Throws only for null; any other value passes untouched.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /**
     * Always throws, so a call to it never returns normally.
     */
    public static void throwUninitializedProperty(String propertyName) {
        throw new UninitializedPropertyAccessException("lateinit property " + propertyName + " has not been initialized");
    }
}
