/*
 * Saves the notification texts, then starts the sync service, as a foreground service from API 26
 * or as a plain service before that.
 */
package dev.nebula.nebula;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import compat.Api26Calls;

public final class BackgroundSync {
    /**
     * Starts the background sync: stores title and text for BootReceiver, starts NebulaSyncService
     * with them and marks it running.
     */
    public static void start(Context context, String title, String text) {
        // apply writes to disk in the background, but the new values can be read from the
        // preferences at once.
        context.getSharedPreferences("nebula_dienst", Context.MODE_PRIVATE).edit()
                .putString("titel", title).putString("text", text).apply();
        Intent intent = new Intent(context, NebulaSyncService.class).putExtra("titel", title).putExtra("text", text);
        if (Build.VERSION.SDK_INT >= 26) {
            Api26Calls.startForegroundService(context, intent);
        } else {
            context.startService(intent);
        }
        // The flag is set right after the start request, before the service has actually run.
        NebulaSyncService.running = true;
    }
}
