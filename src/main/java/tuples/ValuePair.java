/*
 * An immutable holder of two references, either of which may be null.
 */
package tuples;

/**
 * Two values held together; map factories read first as the key and second as the value.
 */
public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
