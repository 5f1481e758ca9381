package androidx.datastore.preferences.protobuf;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import dev.nebula.nebula.NebulaSyncService;

import io.flutter.plugin.editing.i_2;

public final class i0_2 {
    /**
     * Starts the background sync: stores title and text for BootReceiver, starts NebulaSyncService
     * with them and marks it running.
     */
    public static void G(Context context, String title, String text) {
        context.getSharedPreferences("nebula_dienst", Context.MODE_PRIVATE).edit()
                .putString("titel", title).putString("text", text).apply();
        Intent intent = new Intent(context, NebulaSyncService.class).putExtra("titel", title).putExtra("text", text);
        if (Build.VERSION.SDK_INT >= 26) {
            i_2.m(context, intent);
        } else {
            context.startService(intent);
        }
        NebulaSyncService.running = true;
    }
}
