// Stand-in for the futures library's callback-to-future adapter.
package collections;

import futures.Completer;

import java.util.concurrent.CompletableFuture;

public final class FutureAdapters {
    private FutureAdapters() {
    }

    public interface Resolver {
        void attach(Completer completer);
    }

    /**
     * An exception thrown by attach escapes here, unlike the library, which fails the returned
     * future with it.
     */
    public static CompletableFuture<Object> toFuture(Resolver resolver) {
        Completer completer = new Completer();
        resolver.attach(completer);
        return completer.future;
    }
}
