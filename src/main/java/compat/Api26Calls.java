/*
 * Wraps the calls that exist only from API 26, so callers reach them behind a version check. Each
 * channel and its builder share one channel id constant, so a builder posts to the channel made
 * with that id. Both channels are created with low importance.
 */
package compat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;

/** Calls made from API 26 on: foreground starts, notification channels, install reason. */
public final class Api26Calls {
    public static final String CALL_CHANNEL = "nebula_anruf";
    public static final String SYNC_CHANNEL = "nebula_sync";

    public static void startForegroundService(Context context, Intent intent) {
        // The service started this way must call startForeground within the system's time limit,
        // or the system stops it.
        context.startForegroundService(intent);
    }

    public static NotificationChannel callChannel(String name) {
        return new NotificationChannel(CALL_CHANNEL, name, NotificationManager.IMPORTANCE_LOW);
    }

    public static NotificationChannel syncChannel(String name) {
        return new NotificationChannel(SYNC_CHANNEL, name, NotificationManager.IMPORTANCE_LOW);
    }

    /** Both channels stay silent: their notifications only show that a service runs. */
    public static void silence(NotificationChannel channel) {
        // A null sound and null attributes turn the channel's sound off; this must happen before
        // the channel is registered with NotificationManager, because later sound changes are
        // ignored.
        channel.setSound(null, null);
    }

    public static Notification.Builder callNotificationBuilder(Context context) {
        return new Notification.Builder(context, CALL_CHANNEL);
    }

    public static Notification.Builder syncNotificationBuilder(Context context) {
        return new Notification.Builder(context, SYNC_CHANNEL);
    }

    public static void setUserInstallReason(PackageInstaller.SessionParams params) {
        params.setInstallReason(PackageManager.INSTALL_REASON_USER);
    }
}
