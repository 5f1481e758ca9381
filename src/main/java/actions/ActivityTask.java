/*
 * Holds an activity and, when run, turns off both of its lock-screen window flags in one step.
 */
package actions;

import android.app.Activity;

/** Runs once the keyguard is gone: the activity no longer shows over the lock screen or turns it on. */
public final class ActivityTask implements Runnable {
    public final int kind;
    public final Activity activity;

    public ActivityTask(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Both flags are cleared together; leaving either one set would keep the activity covering
        // or waking the lock screen.
        activity.setShowWhenLocked(false);
        activity.setTurnScreenOn(false);
    }
}
