/*
 * Keeps background sync alive as a foreground service. Each start makes sure a Flutter engine is
 * cached under the key "nebula". It creates that engine, runs the default Dart entrypoint and
 * registers plugins only when none is cached. It then posts an ongoing notification built from the
 * titel and text extras and enters the foreground. running is set once the foreground start
 * returns and is cleared in onDestroy.
 */
package dev.nebula.nebula;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import compat.Api26Calls;

import engine.AppEngine;
import engine.EngineCache;

import entry.Entrypoint;

import foreground.ForegroundStarter;

import io.flutter.plugins.GeneratedPluginRegistrant;

// Vordergrunddienst fuer die Hintergrund-Synchronisation; haelt dafuer eine
// Flutter-Engine im Cache.
public final class NebulaSyncService extends Service {

    /**
     * Volatile because it is read from outside the service, for example in BootReceiver. Set once
     * the service is in the foreground, reset in onDestroy.
     */
    public static volatile boolean running;

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        running = false;
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        Context applicationContext = getApplicationContext();
        // A new engine is built only when the key is absent, so repeated onStartCommand calls
        // reuse the cached engine instead of starting Dart again.
        if (EngineCache.getInstance().engines.get("nebula") == null) {
            AppEngine engine = new AppEngine(applicationContext.getApplicationContext());
            Entrypoint entry = Entrypoint.createDefault();
            engine.executor.runEntrypoint(entry, null);
            GeneratedPluginRegistrant.registerWith(engine);
            EngineCache.getInstance().engines.put("nebula", engine);
        }

        String titel;
        String text = null;
        if (intent != null) {
            titel = intent.getStringExtra("titel");
        } else {
            titel = null;
        }
        // A START_STICKY restart can deliver a null intent, which is why both extras fall back to
        // "Nebula" and an empty string.
        if (titel == null) {
            titel = "Nebula";
        }
        if (intent != null) {
            text = intent.getStringExtra("text");
        }
        if (text == null) {
            text = "";
        }

        NotificationManager systemService = getSystemService(NotificationManager.class);
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = Api26Calls.syncChannel(titel);
            channel.setDescription(text);
            Api26Calls.silence(channel);
            systemService.createNotificationChannel(channel);
        }
        PendingIntent activity = PendingIntent.getActivity(
                this,
                0,
                new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP),
                PendingIntent.FLAG_IMMUTABLE
        );
        Notification.Builder contentIntent = (Build.VERSION.SDK_INT >= 26 ? Api26Calls.syncNotificationBuilder(this) : new Notification.Builder(this))
                .setContentTitle(titel)
                .setContentText(text)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentIntent(activity);
        contentIntent.setOngoing(true);
        contentIntent.setShowWhen(false);
        Notification build = contentIntent.build();

        // API 34 and later use the remote messaging type, API 29 to 33 use data sync, and older
        // releases pass 0.
        int serviceType = 0;
        if (Build.VERSION.SDK_INT >= 34) {
            serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING;
        } else if (Build.VERSION.SDK_INT >= 29) {
            serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;
        }
        ForegroundStarter.startSync(this, build, serviceType);
        // Set only after startSync returns; an exception from it propagates and leaves running
        // unchanged.
        running = true;

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
