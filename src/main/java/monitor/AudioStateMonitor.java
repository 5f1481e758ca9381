/*
 * Registers itself for communication device changes with an executor that posts to the handler, so
 * every callback runs on that handler's thread and updates the shared AudioState.
 */
package monitor;

import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;

import state.AudioState;

/** Follows the communication device on the handler and writes its type into the state. */
public final class AudioStateMonitor implements AudioManager.OnCommunicationDeviceChangedListener {
    public final AudioManager audioManager;
    public final Handler handler;
    public final AudioState state;

    public AudioStateMonitor(AudioManager audioManager, Handler handler, AudioState state) {
        this.audioManager = audioManager;
        this.handler = handler;
        this.state = state;
    }

    public void start() {
        audioManager.addOnCommunicationDeviceChangedListener(handler::post, this);
    }

    @Override
    public void onCommunicationDeviceChanged(AudioDeviceInfo device) {
        // A null device, meaning none is set, is stored as TYPE_UNKNOWN rather than keeping the
        // old type.
        state.deviceType = device != null ? device.getType() : AudioDeviceInfo.TYPE_UNKNOWN;
    }
}
