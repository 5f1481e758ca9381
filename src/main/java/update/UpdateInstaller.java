/*
 * Coordinates the self-update through static state. install stores the caller's result and starts
 * a worker thread, the session id is saved when a session commits, and reportResult answers the
 * stored caller. Because everything is static, one update at a time is tracked.
 */
package update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.tasks.TaskRunnable;

import collections.MapUtils;

import java.io.File;
import java.lang.ref.Reference;

import platform.channels.ChannelResult;

import tuple.KeyValuePair;

/** The APK self-update: its state between the install session, its status and the resumed activity. */
public final class UpdateInstaller {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static Reference<Activity> activityRef;
    public static Intent pendingConfirmation;
    public static Integer sessionId;
    public static ChannelResult pendingResult;

    /** Keeps the caller's result and streams the APK into an install session off the main thread. */
    public static void install(Context context, File apk, String sha256, ChannelResult result) {
        pendingResult = result;
        // A new thread is started for each call; a second install before the first is answered
        // replaces pendingResult, so only the newer caller is answered.
        new Thread(new TaskRunnable(context, apk, sha256, 7)).start();
    }

    public static void showConfirmation(Activity activity, Intent confirmation) {
        activity.startActivity(confirmation);
    }

    /** Answers the waiting caller once with {status, message} (PackageInstaller status codes). */
    public static void reportResult(int status, String message) {
        ChannelResult result = pendingResult;
        // Cleared before answering, so a second report finds null and is dropped.
        pendingResult = null;
        if (result != null) {
            result.success(MapUtils.mapOf(new KeyValuePair("status", status), new KeyValuePair("message", message)));
        }
    }
}
