/*
 * Robolectric tests of MainActivity's method channel as Dart sees it through DartSide. They cover
 * sharing text and files into the app, reading permission state, opening settings screens, reading
 * the battery optimization state, toggling the lock screen flags and answering unknown methods.
 * Each test launches a fresh activity, drives it by intents or channel calls, and checks the
 * replies together with what the shadows recorded.
 */
package dev.nebula.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.PowerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds a plain-text share of the given text, as another app would send it.
     */
    private static Intent share(String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
    }

    @Test
    public void sharedTextAtLaunchIsTakenOnce() {
        DartSide dart = new DartSide(share("hallo"));

        // Taking the share returns the text and an empty file list and then clears it, so the
        // second take answers null.
        Map<?, ?> shared = (Map<?, ?>) dart.call("takeShared");
        assertEquals("hallo", shared.get("text"));
        assertEquals(List.of(), shared.get("files"));
        assertNull(dart.call("takeShared"));
    }

    @Test
    public void sharedStreamsAreCopiedExceptOwnFilesAndDartIsTold() throws Exception {
        DartSide dart = new DartSide();
        // A file outside the app's own directories, reachable by a file URI, whose copy should be
        // offered to Dart.
        File outside = new File(Files.createTempDirectory("andere-app").toFile(), "notiz.txt");
        Files.write(outside.toPath(), "aus Datei".getBytes(StandardCharsets.UTF_8));
        Uri fileUri = Uri.fromFile(outside);
        // A file inside the app's files directory, which must not be copied when it is shared back
        // by a file URI.
        File own = new File(app.getFilesDir(), "geheim.txt");
        Files.write(own.toPath(), "privat".getBytes(StandardCharsets.UTF_8));
        Uri content = Uri.parse("content://fotos/1");
        // Opening this URI's stream throws, so its entry is dropped without stopping the other
        // entries.
        Uri failing = Uri.parse("content://fotos/kaputt");
        shadowOf(app.getContentResolver()).registerInputStream(content,
                new ByteArrayInputStream("bild".getBytes(StandardCharsets.UTF_8)));
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(failing, () -> {
            throw new IllegalStateException("stream gone");
        });

        // The list mixes all four cases, and only the outside file and the content stream survive,
        // in their original order.
        dart.controller.newIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putExtra(Intent.EXTRA_TEXT, "zwei Dateien")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(fileUri, failing, Uri.fromFile(own), content))));

        // The activity tells Dart that a share arrived before Dart takes it.
        assertEquals("sharedArrived", dart.messenger.sent.get(0).method);
        Map<?, ?> shared = (Map<?, ?>) dart.call("takeShared");
        assertEquals("zwei Dateien", shared.get("text"));
        List<?> files = (List<?>) shared.get("files");
        assertEquals(2, files.size());
        Map<?, ?> first = (Map<?, ?>) files.get(0);
        Map<?, ?> second = (Map<?, ?>) files.get(1);
        assertEquals("notiz.txt", first.get("name"));
        // The content stream's entry is named geteilt, and every copy lands in the cache
        // subdirectory of that same name.
        assertEquals("geteilt", second.get("name"));
        File copy = new File((String) first.get("path"));
        assertEquals(new File(app.getCacheDir(), "geteilt"), copy.getParentFile());
        assertEquals("aus Datei", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
        assertEquals("bild", new String(Files.readAllBytes(new File((String) second.get("path")).toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void blankShareKeepsTheEarlierPayload() {
        DartSide dart = new DartSide(share("erste"));

        // Whitespace-only text counts as blank, so the new share is ignored and the first payload
        // is still there to be taken.
        dart.controller.newIntent(share("  "));

        assertEquals("erste", ((Map<?, ?>) dart.call("takeShared")).get("text"));
    }

    @Test
    public void permissionsAreAnsweredAsAndroidSeesThem() {
        DartSide dart = new DartSide();
        // The camera is granted, while record audio is denied but marked as needing a rationale.
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale("android.permission.RECORD_AUDIO", true);

        assertEquals(true, dart.call("isGranted", "permission", "android.permission.CAMERA"));
        assertEquals(false, dart.call("isGranted", "permission", "android.permission.RECORD_AUDIO"));
        // Without a permission argument the answer is false rather than an error.
        assertEquals(false, dart.call("isGranted"));
        // canAskAgain follows shouldShowRequestPermissionRationale, so of these two permissions it
        // is true for record audio and false for the camera.
        assertEquals(true, dart.call("canAskAgain", "permission", "android.permission.RECORD_AUDIO"));
        assertEquals(false, dart.call("canAskAgain", "permission", "android.permission.CAMERA"));
    }

    @Test
    public void settingsScreensOpenAndBatteryStateIsRead() {
        DartSide dart = new DartSide();
        // Each row holds the channel method, the expected settings action and the expected data
        // URI; the notification settings screen carries no data.
        String[][] expected = {
                {"openAppSettings", "android.settings.APPLICATION_DETAILS_SETTINGS", "package:dev.nebula.nebula"},
                {"openNotificationSettings", "android.settings.APP_NOTIFICATION_SETTINGS", null},
                {"requestIgnoreBatteryOptimizations", "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", "package:dev.nebula.nebula"},
        };
        for (String[] screen : expected) {
            assertEquals(true, dart.call(screen[0]));
            Intent started = shadowOf(dart.activity).getNextStartedActivity();
            assertEquals(screen[1], started.getAction());
            assertEquals(screen[2], started.getDataString());
        }
        // The shadow now reports the app's package as exempt, and the channel reads that state
        // back.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations("dev.nebula.nebula", true);
        assertEquals(true, dart.call("isIgnoringBatteryOptimizations"));
    }

    @Test
    public void lockScreenFlagsFollowTheCalls() {
        DartSide dart = new DartSide();

        // Turning the flag on sets both show-when-locked and turn-screen-on, and dismissing the
        // keyguard clears both again.
        assertEquals(true, dart.call("showOverLockScreen", "on", true));
        assertTrue(shadowOf(dart.activity).getShowWhenLocked());
        assertTrue(shadowOf(dart.activity).getTurnScreenOn());
        assertEquals(true, dart.call("dismissKeyguard"));
        assertFalse(shadowOf(dart.activity).getShowWhenLocked());
        assertFalse(shadowOf(dart.activity).getTurnScreenOn());
    }

    @Test
    public void unknownMethodIsNotImplemented() {
        DartSide dart = new DartSide();
        // send runs without idling the looper, yet an unknown method is answered at once with null
        // rather than being left at NO_REPLY.
        Object[] reply = dart.send("fly");
        assertNull(reply[0]);
    }
}
