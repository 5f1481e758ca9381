/*
 * Runs MainActivity under Robolectric and drives it from system properties. Each call is parsed
 * into a method and key/value arguments, sent through DartSide, and then waited on while the main
 * looper is idled and any requested services are run, so replies that depend on a started service
 * still arrive. The output is one line per call, followed by the list of messages that the app
 * sent to Dart.
 */
package dev.nebula.nebula;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import messaging.MethodInvocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app under Robolectric; not a test, run by the README's start command. It launches
 * MainActivity as the launcher would (with -Dshare=text, as a share of that text), then plays the
 * Dart side: sends each call of -Dcalls ("method:key=value,key=value;method..."), runs the services
 * that the app starts, and prints each reply and every message the app sent to Dart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        String share = System.getProperty("share");
        DartSide dart = share == null ? new DartSide()
                : new DartSide(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, share));
        for (String call : System.getProperty("calls", "").split(";")) {
            // Only the first colon splits, so values may contain further colons, and a call
            // without arguments has just one part.
            String[] parts = call.trim().split(":", 2);
            List<Object> arguments = new ArrayList<>();
            for (String pair : parts.length > 1 ? parts[1].split(",") : new String[0]) {
                // Only the first equals sign splits, and only true and false become Booleans, so
                // camera=true gives Boolean.TRUE while count=1 stays the String 1.
                String[] keyValue = pair.split("=", 2);
                arguments.add(keyValue[0].trim());
                arguments.add(keyValue[1].matches("true|false") ? Boolean.valueOf(keyValue[1]) : keyValue[1]);
            }
            Object[] reply = dart.send(parts[0], arguments.toArray());
            // Late answers come from started services or the install thread: up to 10 s.
            for (int i = 0; i < 1000 && reply[0] == DartSide.NO_REPLY; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // Every start request recorded since the last round is run as the class named in
                // its component, so a started service can answer the pending call.
                for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                    Class<? extends Service> type = Class.forName(started.getComponent().getClassName()).asSubclass(Service.class);
                    Robolectric.buildService(type, started).create().startCommand(0, 1);
                }
                Thread.sleep(10);
            }
            // A reply that is still the sentinel after the wait is printed as no reply.
            System.out.println(parts[0] + " -> " + (reply[0] == DartSide.NO_REPLY ? "(no reply)" : reply[0]));
        }
        for (MethodInvocation sent : dart.messenger.sent) {
            System.out.println("sent to Dart: " + sent.method + " " + sent.arguments);
        }
    }
}
