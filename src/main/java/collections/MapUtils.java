/*
 * Builds insertion-ordered maps from key-value pairs, sizing the map up front; a repeated key
 * keeps its first position but takes the last value.
 */
package collections;

import java.util.LinkedHashMap;
import java.util.Map;

import tuple.KeyValuePair;

public final class MapUtils {
    /** A map of the pairs in their order. */
    public static Map<Object, Object> mapOf(KeyValuePair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>(mapCapacity(pairs.length));
        putAll(map, pairs);
        return map;
    }

    /** A hash map capacity that holds expectedSize entries without growing. */
    public static int mapCapacity(int expectedSize) {
        // For 6 pairs: 6 + 6/3 = 8, and a default-load-factor hash table of 8 slots holds 6
        // entries before it resizes.
        return expectedSize < 3 ? expectedSize + 1 : expectedSize + expectedSize / 3;
    }

    public static void putAll(Map map, KeyValuePair[] pairs) {
        for (KeyValuePair pair : pairs) {
            map.put(pair.key, pair.value);
        }
    }
}
