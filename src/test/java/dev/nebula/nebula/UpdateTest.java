/*
 * Robolectric tests of update installation through the installUpdate channel call and through
 * UpdateStatusReceiver. UpdateInstaller keeps the session id, a held confirmation intent, the
 * activity and the pending channel result in statics, which resetUpdate clears before each test
 * while pointing the result at the reply cell. The install finishes away from the main thread and
 * posts back, so the tests step the main looper until it answers or commits. They then play the
 * system's status broadcast by calling the receiver directly.
 */
package dev.nebula.nebula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.channels.ChannelResult;

import update.UpdateInstaller;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final PackageInstaller installer = app.getPackageManager().getPackageInstaller();
    /**
     * Reply cell for answers sent through pendingResult in tests that set the installer state by
     * hand instead of calling the channel.
     */
    private final Object[] reply = {DartSide.NO_REPLY};

    @Before
    public void resetUpdate() {
        UpdateInstaller.sessionId = null;
        UpdateInstaller.pendingConfirmation = null;
        UpdateInstaller.activityRef = null;
        UpdateInstaller.pendingResult = new ChannelResult(value -> reply[0] = value);
    }

    /** Runs the main looper's tasks one at a time until the install step answered or committed (10 s at most). */
    private static void awaitInstallStep(Object[] answer) throws InterruptedException {
        // It runs single tasks rather than idling, so the loop stops the moment a session is
        // committed and before any status arrives; sleeping while the looper is idle gives the
        // install thread time to post.
        for (int i = 0; i < 1000 && answer[0] == DartSide.NO_REPLY && UpdateInstaller.sessionId == null; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
    }

    private File apk(String content) throws Exception {
        File file = new File(app.getCacheDir(), "update.apk");
        // Written with the platform default charset, because only the digest of these bytes
        // matters.
        Files.write(file.toPath(), content.getBytes());
        return file;
    }

    private static String sha256(File file) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) {
            // Uppercase hex with two digits per byte, so byte 10 gives 0A and the 32-byte digest
            // becomes 64 characters.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    private static Intent status(int status, int sessionId) {
        // Mimics the status broadcast that the installer sends for a session.
        return new Intent().putExtra(PackageInstaller.EXTRA_STATUS, status).putExtra(PackageInstaller.EXTRA_SESSION_ID, sessionId);
    }

    @Test
    public void matchingDigestCommitsAndTheSuccessIsAnswered() throws Exception {
        DartSide dart = new DartSide();
        File file = apk("neue Version");

        Object[] answer = dart.send("installUpdate", "path", file.getPath(), "sha256", sha256(file));
        awaitInstallStep(answer);
        // A matching digest commits a session and then waits, so there is no answer until the
        // status arrives.
        assertSame(DartSide.NO_REPLY, answer[0]);
        int session = UpdateInstaller.sessionId;
        // The system's status broadcast for the committed session.
        new UpdateStatusReceiver().onReceive(app, status(0, session));

        // Status 0 for the committed session reaches Dart inside a map and ends the session.
        assertEquals(0, ((Map<?, ?>) answer[0]).get("status"));
        assertNull(UpdateInstaller.sessionId);
    }

    @Test
    public void wrongDigestOrMissingFileAnswersFailureAndLeavesNoSession() throws Exception {
        DartSide dart = new DartSide();
        File file = apk("neue Version");
        File missing = new File(app.getCacheDir(), "fehlt.apk");

        for (File update : new File[] {file, missing}) {
            // A digest of 00 matches neither the file nor the missing path; both answer status 1
            // with a message, and no installer session is left open.
            Object[] answer = dart.send("installUpdate", "path", update.getPath(), "sha256", "00");
            awaitInstallStep(answer);
            Map<?, ?> result = (Map<?, ?>) answer[0];
            assertEquals(1, result.get("status"));
            assertTrue(result.get("message") != null);
            assertTrue(installer.getAllSessions().isEmpty());
        }
    }

    @Test
    public void confirmationIsShownAtOnceOrOnTheNextResume() {
        DartSide dart = new DartSide();
        Intent confirm = new Intent("android.content.pm.action.CONFIRM_INSTALL");
        UpdateInstaller.sessionId = 7;

        // Status -1 with a confirmation intent for the current session starts that intent at once
        // while the activity is resumed.
        new UpdateStatusReceiver().onReceive(app, status(-1, 7).putExtra(Intent.EXTRA_INTENT, confirm));
        assertEquals(confirm.getAction(), shadowOf(dart.activity).getNextStartedActivity().getAction());

        // While the activity is paused the confirmation is held, then started on the next resume
        // and only once; Dart gets no answer during confirmation.
        dart.controller.pause();
        new UpdateStatusReceiver().onReceive(app, status(-1, 7).putExtra(Intent.EXTRA_INTENT, confirm));
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        dart.controller.resume();
        assertEquals(confirm.getAction(), shadowOf(dart.activity).getNextStartedActivity().getAction());
        dart.controller.pause().resume();
        assertNull(shadowOf(dart.activity).getNextStartedActivity());
        assertSame(DartSide.NO_REPLY, reply[0]);
    }

    @Test
    public void otherSessionsAreIgnoredAndAMissingConfirmationFails() {
        UpdateInstaller.sessionId = 7;

        // A status for session 8 does not match the current session 7 and changes nothing.
        new UpdateStatusReceiver().onReceive(app, status(0, 8));
        assertSame(DartSide.NO_REPLY, reply[0]);
        // Status -1 without a confirmation intent fails the install and clears the session.
        new UpdateStatusReceiver().onReceive(app, status(-1, 7));
        assertEquals("no confirmation intent", ((Map<?, ?>) reply[0]).get("message"));
        assertNull(UpdateInstaller.sessionId);
    }
}
