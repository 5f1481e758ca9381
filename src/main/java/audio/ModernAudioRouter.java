/*
 * Swaps the router's device list and routing for the communication-device calls. It starts its
 * AudioStateMonitor before the base start, so the device change that routing causes is recorded
 * into the shared state.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;

import app.tasks.AudioCallback;

import java.util.List;

import monitor.AudioStateMonitor;

import state.AudioState;

/** From API 31: selects among the communication devices, its monitor following the one in use. */
public final class ModernAudioRouter extends LegacyAudioRouter {
    public final AudioStateMonitor monitor;
    public final int kind;

    public ModernAudioRouter(Context context, AudioCallback focusListener, AudioStateMonitor monitor, AudioState state,
            List<Integer> preferredTypes, AudioStateListener listener, int kind) {
        super(context, state.active, focusListener, preferredTypes);
        this.monitor = monitor;
        // Replaces the AudioState and listener that the base constructor built, so the router, the
        // monitor and the passed listener all share the caller's state.
        this.state = state;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void start() {
        monitor.start();
        super.start();
    }

    @Override
    protected List<AudioDeviceInfo> candidates() {
        return audioManager.getAvailableCommunicationDevices();
    }

    @Override
    protected void route(AudioDeviceInfo device) {
        audioManager.setCommunicationDevice(device);
    }
}
