/*
 * Handles PackageInstaller status broadcasts for the session held in UpdateInstaller.sessionId. A
 * pending-user-action status extracts the confirmation intent. It then shows that intent on the
 * activity registered in UpdateInstaller.activityRef, or stores it as pendingConfirmation for
 * MainActivity.onResume. Every other status ends the session: it clears sessionId and
 * pendingConfirmation and passes the status and message to reportResult.
 */
package dev.nebula.nebula;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;

import compat.IntentExtras;

import java.lang.ref.Reference;

import update.UpdateInstaller;

// Empfaengt Statusmeldungen der Paketinstallation und zeigt bei Bedarf
// den Bestaetigungsdialog an.
public final class UpdateStatusReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A broadcast without a status counts as STATUS_FAILURE.
        int intExtra = intent.getIntExtra("android.content.pm.extra.STATUS", PackageInstaller.STATUS_FAILURE);
        int intExtra2 = intent.getIntExtra("android.content.pm.extra.SESSION_ID", -1);
        Integer num = UpdateInstaller.sessionId;
        // Without a session in progress, every broadcast is ignored; a session ID that differs
        // from the current one is ignored too.
        if (num == null) return;
        int intValue = num.intValue();
        // -1: Meldung ohne Sitzungs-ID
        if (intExtra2 != -1 && intExtra2 != intValue) return;

        if (intExtra == PackageInstaller.STATUS_PENDING_USER_ACTION) {
            Intent intent2;
            if (Build.VERSION.SDK_INT >= 33) {
                intent2 = (Intent) IntentExtras.confirmationIntent(intent);
            } else {
                intent2 = (Intent) intent.getParcelableExtra("android.intent.extra.INTENT");
            }
            // A missing confirmation intent ends the session as a failure.
            if (intent2 == null) {
                UpdateInstaller.sessionId = null;
                UpdateInstaller.reportResult(PackageInstaller.STATUS_FAILURE, "no confirmation intent");
                return;
            }
            Reference ref = UpdateInstaller.activityRef;
            Activity activity = ref != null ? (Activity) ref.get() : null;
            if (activity == null) {
                // Keine Activity im Vordergrund — Intent bis onResume merken
                UpdateInstaller.pendingConfirmation = intent2;
            } else {
                UpdateInstaller.showConfirmation(activity, intent2);
            }
            return;
        }
        UpdateInstaller.sessionId = null;
        UpdateInstaller.pendingConfirmation = null;
        UpdateInstaller.reportResult(intExtra, intent.getStringExtra("android.content.pm.extra.STATUS_MESSAGE"));
    }
}
