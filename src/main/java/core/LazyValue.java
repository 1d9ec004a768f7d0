/*
 * Makes a value with a Function0 on the first request and returns the kept result after that.
 */
package core;

import kotlin.jvm.functions.Function0;

/**
 * Creates its value on the first getValue, once, and keeps it.
 */
public final class LazyValue {
    public Function0 initializer;
    public Object value;

    public LazyValue(Function0 initializer) {
        this.initializer = initializer;
    }

    public synchronized Object getValue() {
        // A null initializer marks the value as made; if invoke throws, the initializer stays set
        // and the next call retries.
        if (initializer != null) {
            value = initializer.invoke();
            initializer = null;
        }
        return value;
    }
}
