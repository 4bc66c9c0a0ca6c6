// Stand-in for Flutter's io.flutter.embedding.engine.dart.DartExecutor (not served here): gives out
// the engine's binary messenger as the project's app.flutter.channel.BinaryMessenger.
package io.flutter.embedding.engine.dart;

import app.flutter.channel.BinaryMessenger;

public class DartExecutor {
    private final DartMessenger messenger = new DartMessenger();

    public BinaryMessenger getBinaryMessenger() {
        return messenger;
    }
}
