/*
 * Declares listener interfaces for view events, new intents, user-leave hints, activity results
 * and permission results. Four of the five return a boolean to their caller; the user-leave-hint
 * listener returns nothing.
 */
package app.flutter.channel;

import android.content.Intent;

public interface PluginRegistry {
    public interface ViewEventListener {
        boolean onViewEvent(io.flutter.view.FlutterNativeView event);
    }

    public interface NewIntentListener {
        boolean onNewIntent(Intent intent);
    }

    public interface UserLeaveHintListener {
        void onUserLeaveHint();
    }

    public interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface RequestPermissionsResultListener {
        boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
