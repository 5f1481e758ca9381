// Stand-in for Flutter's FlutterActivity: no Dart VM runs here. It builds an engine stand-in on
// create and hands it to configureFlutterEngine, as the real activity does.
package host;

import android.app.Activity;
import android.os.Bundle;

import engine.AppEngine;

public class HostActivity extends Activity {
    public AppEngine engine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No view is made, whereas FlutterActivity's onCreate also sets a FlutterView as its
        // content.
        engine = new AppEngine(this);
        configureFlutterEngine(engine);
    }

    /**
     * This does nothing here, whereas FlutterActivity's default registers the app's generated
     * plugins with the engine.
     */
    public void configureFlutterEngine(AppEngine engine) {
    }
}
