/*
 * Runs once an APK has been written to a session and its digest computed, and either commits or
 * abandons that session. On commit it records the session id in UpdateInstaller and gives the
 * installer a broadcast that later carries the install status. On mismatch the waiting caller is
 * answered at once.
 */
package install;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;

import dev.nebula.nebula.UpdateStatusReceiver;

import update.UpdateInstaller;

/**
 * Commits the install session when the APK's digest is the expected one, its status going to
 * UpdateStatusReceiver; otherwise abandons the session and reports the failure.
 */
public final class InstallResultRunnable implements Runnable {
    public final String digestHex;
    public final String expectedHash;
    public final PackageInstaller.Session session;
    public final int sessionId;
    public final Context context;
    public final PackageInstaller installer;

    public InstallResultRunnable(String digestHex, String expectedHash, PackageInstaller.Session session,
            int sessionId, Context context, PackageInstaller installer) {
        this.digestHex = digestHex;
        this.expectedHash = expectedHash;
        this.session = session;
        this.sessionId = sessionId;
        this.context = context;
        this.installer = installer;
    }

    @Override
    public void run() {
        // Case is ignored, so an upper-case and a lower-case hex form of the same digest match.
        if (!digestHex.equalsIgnoreCase(expectedHash)) {
            session.close();
            installer.abandonSession(sessionId);
            UpdateInstaller.reportResult(PackageInstaller.STATUS_FAILURE, "sha256 mismatch");
            return;
        }
        // Stored before commit, so it is already set when the status broadcast for this session
        // arrives.
        UpdateInstaller.sessionId = sessionId;
        Intent status = new Intent(context, UpdateStatusReceiver.class);
        // The session id doubles as the request code, keeping one PendingIntent per session; the
        // intent is mutable because the installer adds its status extras to it.
        session.commit(PendingIntent.getBroadcast(context, sessionId, status,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT).getIntentSender());
        session.close();
    }
}
