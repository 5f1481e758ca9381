/*
 * Test helper that drives MainActivity's method channel through the engine's messenger. The
 * constructor runs the activity up to the resumed state, send delivers one call and hands back a
 * one-element reply cell, and call also idles the main looper so that replies posted there arrive.
 */
package dev.nebula.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import engine.EngineMessenger;

import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Launches MainActivity as Android does and calls its method channel as the Dart side would. */
final class DartSide {
    /**
     * Sentinel meaning no reply yet, kept distinct from null because a channel may answer null.
     */
    static final Object NO_REPLY = new Object();

    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final EngineMessenger messenger;

    DartSide(Intent launch) {
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        activity = controller.get();
        // Calls go through this messenger, which also records what the app sent to Dart.
        messenger = activity.engine.executor;
    }

    DartSide() {
        this(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Sends the call (arguments as key, value, ...); the returned cell holds the reply once it came. */
    Object[] send(String method, Object... keyValues) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        // Arguments come in key, value pairs, and every key must be a String.
        for (int i = 0; i < keyValues.length; i += 2) {
            arguments.put((String) keyValues[i], keyValues[i + 1]);
        }
        Object[] reply = {NO_REPLY};
        messenger.deliver(MainActivity.CHANNEL, method, arguments, value -> reply[0] = value);
        return reply;
    }

    /** Sends the call, runs the main looper, and gives the reply (NO_REPLY while none came). */
    Object call(String method, Object... keyValues) {
        Object[] reply = send(method, keyValues);
        shadowOf(Looper.getMainLooper()).idle();
        return reply[0];
    }
}
