/*
 * Adapts a Runnable to the keyguard dismiss callback; only success runs it, while failure and
 * cancellation keep the default empty behavior.
 */
package keyguard;

import android.app.KeyguardManager;

/** Runs the follow-up once the keyguard is dismissed. */
public final class DismissCallback extends KeyguardManager.KeyguardDismissCallback {
    public final Runnable followUp;

    public DismissCallback(Runnable followUp) {
        this.followUp = followUp;
    }

    @Override
    public void onDismissSucceeded() {
        followUp.run();
    }
}
