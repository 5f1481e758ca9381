/*
 * Both services go through one start method, which picks the startForeground overload by API
 * level; distinct ids keep the sync and call notifications apart when both run.
 */
package foreground;

import android.app.Notification;
import android.app.Service;
import android.os.Build;

/** Puts a service in the foreground, each service with its own notification id. */
public final class ForegroundStarter {
    public static final int SYNC_ID = 1;
    public static final int CALL_ID = 2;

    public static void startCall(Service service, Notification notification, int type) {
        start(service, CALL_ID, notification, type);
    }

    public static void startSync(Service service, Notification notification, int type) {
        start(service, SYNC_ID, notification, type);
    }

    private static void start(Service service, int id, Notification notification, int type) {
        // The type argument exists only from API 29; earlier releases take the notification alone,
        // and the type is dropped.
        if (Build.VERSION.SDK_INT >= 29) {
            service.startForeground(id, notification, type);
        } else {
            service.startForeground(id, notification);
        }
    }
}
