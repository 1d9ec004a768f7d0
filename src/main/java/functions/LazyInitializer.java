/*
 * A Function0 whose kind number decides what invoke builds, so one class can act as the
 * initializer of a lazy value.
 */
package functions;

import kotlin.jvm.functions.Function0;

import sdk.bridge.LiveSdk;

/**
 * Creates a lazy value; the kind picks which. Kind 1 makes the live SDK.
 */
public final class LazyInitializer implements Function0 {
    public final int kind;

    public LazyInitializer(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 1:
                return new LiveSdk();
            default:
                // Any kind but 1 fails when invoked, not when constructed.
                throw new IllegalStateException("No lazy value of kind " + kind);
        }
    }
}
