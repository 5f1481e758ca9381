/*
 * Volatile fields, so writes from a monitor's handler thread are seen by other threads.
 */
package state;

/** Whether the call's audio is set up, and the output type in use (AudioDeviceInfo.TYPE_*). */
public final class AudioState {
    public volatile boolean active;
    public volatile int deviceType;

    public AudioState(boolean active) {
        this.active = active;
    }
}
