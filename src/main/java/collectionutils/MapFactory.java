/*
 * Turns ValuePair objects into unmodifiable maps, reading first as the key and second as the
 * value; a single pair uses a singleton map.
 */
package collectionutils;

import tuples.ValuePair;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Read-only maps built from pairs, in the pairs' order; a later pair with the same key wins.
 */
public final class MapFactory {
    private MapFactory() {
    }

    public static Map of(ValuePair pair) {
        return Collections.singletonMap(pair.first, pair.second);
    }

    public static Map ofPairs(ValuePair... pairs) {
        // Twice the pair count keeps the map from resizing while it fills; a repeated key
        // overwrites its value but keeps its first position in iteration order.
        LinkedHashMap map = new LinkedHashMap(pairs.length * 2);
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return Collections.unmodifiableMap(map);
    }
}
