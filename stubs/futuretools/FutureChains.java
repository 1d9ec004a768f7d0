// Stand-in for the futures library's future-to-completer chaining.
package futuretools;

import futures.Completer;

import java.util.concurrent.CompletableFuture;

public final class FutureChains {
    private FutureChains() {
    }

    public static void propagate(CompletableFuture<Object> future, Completer completer) {
        future.whenComplete((value, t) -> {
            if (t != null) completer.setException(t); else completer.set(value);
        });
    }
}
