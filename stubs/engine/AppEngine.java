// Stand-in for Flutter's FlutterEngine: holds the Dart executor stand-in and nothing else.
package engine;

import android.content.Context;

public final class AppEngine {
    public final EngineMessenger executor = new EngineMessenger();

    /**
     * The context is ignored here, whereas Flutter's FlutterEngine uses it to load and attach the
     * native engine.
     */
    public AppEngine(Context context) {
    }
}
