/*
 * Changes install session parameters in place, so it must run before the session is created from
 * them.
 */
package tracking;

import android.content.pm.PackageInstaller;

public final class SessionPolicy {
    /** From API 31 an update of the app itself may install without asking the user again. */
    public static void apply(PackageInstaller.SessionParams params) {
        params.setRequireUserAction(PackageInstaller.SessionParams.USER_ACTION_NOT_REQUIRED);
    }
}
