// Stand-in for Flutter's engine cache: engines kept under an id.
package engine;

import java.util.HashMap;
import java.util.Map;

public final class EngineCache {
    private static final EngineCache INSTANCE = new EngineCache();
    /**
     * The map is public and written directly, whereas Flutter's FlutterEngineCache keeps it
     * private behind put, get and contains.
     */
    public final Map<String, AppEngine> engines = new HashMap<>();

    public static EngineCache getInstance() {
        return INSTANCE;
    }
}
