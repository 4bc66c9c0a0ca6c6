// Stand-in for Flutter's io.flutter.view.FlutterNativeView (old embedding; not served here). Only named
// as a parameter type (app.flutter.channel.PluginRegistry.ViewEventListener); no members are used.
package io.flutter.view;

public class FlutterNativeView {
}
