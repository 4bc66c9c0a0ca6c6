// Stand-in for the clipboard hook installed on the Flutter engine (flutterhook.ClipboardHook; a
// companion of the Flutter host, not served here). The stand-in engine has no clipboard plugin to hook.
package flutterhook;

import io.flutter.embedding.engine.FlutterEngine;

public final class ClipboardHook {
    private ClipboardHook() {
    }

    public static void hookClipboard(FlutterEngine engine) {
    }
}
