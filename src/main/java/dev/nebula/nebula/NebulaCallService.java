/*
 * Runs calls as a foreground service. onStartCommand reads the extras titel, text, kamera and
 * bildschirm, builds an ongoing notification that opens MainActivity, works out the foreground
 * service types and starts the foreground through ForegroundStarter. The outcome is recorded with
 * CallState.setServiceRunning: true after a successful start, and false after any exception, in
 * which case the service also stops itself.
 */
package dev.nebula.nebula;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import calls.CallState;

import compat.Api26Calls;

import foreground.ForegroundStarter;

import java.util.ArrayList;

// Vordergrunddienst fuer laufende Gespraeche: Mikrofon, optional Kamera
// und Bildschirmfreigabe.
public final class NebulaCallService extends Service {
    public static final ArrayList activeCalls = new ArrayList<>();

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    public final Notification buildNotification(String str, String str2) {
        NotificationManager systemService = getSystemService(NotificationManager.class);
        if (android.os.Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = Api26Calls.callChannel(str);
            Api26Calls.silence(channel);
            systemService.createNotificationChannel(channel);
        }
        // Request code 1 keeps this PendingIntent distinct from the one NebulaSyncService builds
        // with request code 0 for the same MainActivity intent.
        PendingIntent activity = PendingIntent.getActivity(this, 1, new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_IMMUTABLE);
        Notification.Builder contentIntent = (android.os.Build.VERSION.SDK_INT >= 26 ? Api26Calls.callNotificationBuilder(this) : new Notification.Builder(this)).setContentTitle(str).setContentText(str2).setSmallIcon(R.drawable.ic_notification).setContentIntent(activity);
        contentIntent.setOngoing(true);
        contentIntent.setCategory("call");
        Notification build = contentIntent.build();
        return build;
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        String stringExtra;
        String stringExtra2;
        // A missing intent or missing extras fall back to the title "Nebula", empty text and
        // neither camera nor screen sharing.
        if (intent == null || (stringExtra = intent.getStringExtra("titel")) == null) {
            stringExtra = "Nebula";
        }
        if (intent != null) {
            stringExtra2 = intent.getStringExtra("text");
        } else {
            stringExtra2 = null;
        }
        if (stringExtra2 == null) {
            stringExtra2 = "";
        }
        boolean booleanExtra = intent != null ? intent.getBooleanExtra("kamera", false) : false;
        boolean booleanExtra2 = intent != null ? intent.getBooleanExtra("bildschirm", false) : false;
        try {
            Notification notification = buildNotification(stringExtra, stringExtra2);
            // Types are OR-ed into a bitmask. From API 30, microphone and camera are requested
            // only when their runtime permission is granted, and camera only when kamera is set;
            // from API 29, bildschirm adds media projection. For example, API 33 with both
            // permissions and kamera and bildschirm true gives MICROPHONE|CAMERA|MEDIA_PROJECTION.
            // On API 29 only media projection can be set, and below 29 the value stays 0.
            int serviceType = 0;
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                if (android.os.Build.VERSION.SDK_INT >= 30) {
                    if (checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                        serviceType = ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE;
                    }
                    if (booleanExtra && checkSelfPermission("android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                        serviceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA;
                    }
                }
                if (booleanExtra2) {
                    serviceType |= ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION;
                }
            }
            ForegroundStarter.startCall(this, notification, serviceType);
        } catch (Exception unused) {
            CallState.setServiceRunning(false);
            stopSelf();
            return START_NOT_STICKY;
        }
        CallState.setServiceRunning(true);
        // START_NOT_STICKY: if the process is killed, the system does not restart the call
        // service.
        return START_NOT_STICKY;
    }
}
