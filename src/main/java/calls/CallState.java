/*
 * Sets the running flag, then answers every ResultCallback queued in NebulaCallService.activeCalls
 * with it and empties the queue, so none is answered twice.
 */
package calls;

import callbacks.ResultCallback;

import dev.nebula.nebula.NebulaCallService;

/** Whether the call service is in the foreground; answers the callers that wait for its start. */
public final class CallState {
    public static volatile boolean serviceRunning;

    public static void setServiceRunning(boolean running) {
        serviceRunning = running;
        for (Object waiting : NebulaCallService.activeCalls) {
            ((ResultCallback) waiting).accept(running);
        }
        NebulaCallService.activeCalls.clear();
    }
}
