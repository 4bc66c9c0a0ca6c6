// Stand-in for Thrio's Flutter host activity (io.flutter.embedding.android.ThrioActivity, built on the
// Flutter engine; neither is served by any registry here). No Dart runs: the page shows an empty
// container, and the shared engine's messenger carries the platform-channel traffic in process.
package io.flutter.embedding.android;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import io.flutter.embedding.engine.FlutterEngine;

public class ThrioActivity extends AppCompatActivity {
    /** Thrio runs every page on one engine, kept for the life of the process. */
    private static FlutterEngine sharedEngine;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        configureFlutterEngine(getFlutterEngine());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /** Hook of the host that subclasses may extend; the stand-in has nothing to do here. */
    public void c() {
    }

    /** Called once per page, after the engine is attached; subclasses bind their channels here. */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    /** The engine shared by all pages (what the Dart side of a page would talk through). */
    public FlutterEngine getFlutterEngine() {
        synchronized (ThrioActivity.class) {
            if (sharedEngine == null) {
                sharedEngine = new FlutterEngine(getApplicationContext());
            }
            return sharedEngine;
        }
    }

    public Context getContext() {
        return this;
    }
}
