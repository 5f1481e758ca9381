// Stand-in for the registrant that Flutter's tool generates: this app has no Dart plugins to register.
package io.flutter.plugins;

import engine.AppEngine;

public final class GeneratedPluginRegistrant {
    public static void registerWith(AppEngine engine) {
    }
}
