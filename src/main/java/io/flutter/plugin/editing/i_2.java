package io.flutter.plugin.editing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/** Calls made from API 26 on: foreground starts, notification channels, install reason. */
public final class i_2 {
    public static final String CALL_CHANNEL = "nebula_anruf";
    public static final String SYNC_CHANNEL = "nebula_sync";

    public static void m(Context context, Intent intent) {
        context.startForegroundService(intent);
    }

    public static NotificationChannel e(String name) {
        return new NotificationChannel(CALL_CHANNEL, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel C(String name) {
        return new NotificationChannel(SYNC_CHANNEL, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Both channels stay silent: their notifications only show that a service runs. */
    public static void l(NotificationChannel channel) {
        channel.setSound(null, null);
    }

    public static Notification.Builder c(Context context) {
        return new Notification.Builder(context, CALL_CHANNEL);
    }

    public static Notification.Builder d(Context context) {
        return new Notification.Builder(context, SYNC_CHANNEL);
    }

    public static void n(PackageInstaller.SessionParams params) {
        params.setInstallReason(PackageManager.INSTALL_REASON_USER);
    }
}
