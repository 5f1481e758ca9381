/*
 * Runnables that answer a pending caller when run, posted to a handler such as the one
 * RecordingHolder keeps. They give a null success, a STOP_RECORDING_FAILED error carrying the
 * exception's message, or a self-update failure reported through UpdateInstaller.
 */
package app.tasks

import android.content.pm.PackageInstaller
import android.os.Handler
import platform.channels.ChannelResult
import update.UpdateInstaller

/** The handler on which the answers to a stop-recording request are posted. */
class RecordingHolder(val handler: Handler)

/** Answers success(null). */
class SuccessReply(val result: ChannelResult, val kind: Int) : Runnable {
    override fun run() = result.success(null)
}

/** Answers a failed stop-recording request with its error. */
class ErrorReply(val kind: Int, val result: ChannelResult, val error: Throwable) : Runnable {
    override fun run() = result.error("STOP_RECORDING_FAILED", error.message, null)
}

/** Reports a failed self-update to its caller with the error's message. */
class FailureReply(val kind: Int, val error: Throwable) : Runnable {
    /**
     * error.message may be null, and it then goes into the reported map as the message value.
     */
    override fun run() = UpdateInstaller.reportResult(PackageInstaller.STATUS_FAILURE, error.message)
}
