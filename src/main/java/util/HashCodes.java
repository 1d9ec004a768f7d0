/*
 * A hash helper: combine("a", 0, 31) gives (0 + 97) * 31 = 3007, and an overflow wraps like any
 * int multiply.
 */
package util;

import java.util.Objects;

public final class HashCodes {
    private HashCodes() {
    }

    /** One step of a field-by-field hash: (accumulated + hash of value, 0 for null) * multiplier. */
    public static int combine(Object value, int accumulated, int multiplier) {
        return (accumulated + Objects.hashCode(value)) * multiplier;
    }
}
