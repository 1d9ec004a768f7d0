// Stand-in for the Flutter engine's host activity: it creates the engine, lets the app configure
// it, and detaches the plug-ins when it is destroyed.
package embedding;

import android.app.Activity;
import android.os.Bundle;

import plugins.PluginBinding;

public class FlutterActivity extends Activity {
    public PluginBinding engine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engine = new PluginBinding(this);
        configureFlutterEngine(engine);
    }

    /**
     * This body is empty, while Flutter's FlutterActivity registers the app's generated plug-ins
     * here by default.
     */
    public void configureFlutterEngine(PluginBinding engine) {
    }

    @Override
    protected void onDestroy() {
        engine.destroy();
        super.onDestroy();
    }
}
