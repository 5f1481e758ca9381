package dev.nebula.nebula;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

// Startet die Hintergrund-Uebertragung nach dem Geraete-Neustart wieder —
// allerdings nur, wenn der Nutzer sie in den Einstellungen aktiviert hat.
public final class BootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Intents without an action are ignored.
        String action = intent.getAction();
        if (action == null) return;

        // Neustart oder App-Update: beides soll die Uebertragung wieder anlaufen lassen.
        if (!action.equals(Intent.ACTION_BOOT_COMPLETED)
                && !action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            return;
        }

        // The switch is read from Flutter's shared preferences file, where keys carry the
        // "flutter." prefix. A missing key counts as off, so nothing starts until the user has
        // enabled it once.
        SharedPreferences flutterPrefs = context.getSharedPreferences(
                "FlutterSharedPreferences", Context.MODE_PRIVATE);
        boolean aktiv = flutterPrefs
                .getBoolean("flutter.nebula.notifications.backgroundSync", false);
        if (!aktiv) return;

        SharedPreferences prefs = context.getSharedPreferences(
                "nebula_dienst", Context.MODE_PRIVATE);
        // Any exception is swallowed, so a failed start leaves no trace here. Title and text fall
        // back to "Nebula" and "" when never stored.
        try {
            Context applicationContext = context.getApplicationContext();
            BackgroundSync.start(applicationContext,
                    prefs.getString("titel", "Nebula"),
                    prefs.getString("text", ""));
        } catch (Exception e) {
            // Fehler beim Starten des Dienstes werden ignoriert
        }
    }
}
