/*
 * Chooses the call's output by preference order. start sets up mode and focus through an
 * AudioStateListener that shares the router's AudioState. select then walks preferredTypes and,
 * for each type, the present outputs, routing to the first match and telling the callback. load
 * replaces the preference and selects again; subclasses change where candidates come from and how
 * routing is done.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

import app.tasks.AudioCallback;
import app.tasks.AudioEventCallback;

import java.util.Arrays;
import java.util.List;

import state.AudioState;

/** Routes the call's audio to the first preferred output type that is present (before API 31). */
public class LegacyAudioRouter {
    public final AudioManager audioManager;
    public AudioState state;
    public AudioStateListener listener;
    public List<Integer> preferredTypes;
    public AudioEventCallback callback;

    public LegacyAudioRouter(Context context, boolean active, AudioCallback focusListener, List<Integer> preferredTypes) {
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.state = new AudioState(active);
        this.listener = new AudioStateListener(context, state, audioManager, focusListener);
        this.preferredTypes = preferredTypes;
    }

    public void setCallback(AudioEventCallback callback) {
        this.callback = callback;
    }

    /** Communication mode and audio focus for the call, then the output. */
    public void start() {
        listener.start();
        select();
    }

    /** Takes a new preference and selects again. */
    public void load(List<Integer> preferredTypes) {
        this.preferredTypes = preferredTypes;
        select();
    }

    protected void select() {
        // Preference order wins over device order: with preferredTypes [TYPE_WIRED_HEADSET,
        // TYPE_BUILTIN_SPEAKER] and both present, the headset is routed and the speakerphone stays
        // off, whatever order the system lists them in.
        for (int type : preferredTypes) {
            for (AudioDeviceInfo device : candidates()) {
                if (device.getType() == type) {
                    route(device);
                    if (callback != null) callback.onDeviceSelected(type);
                    // Stops at the first match; when no preferred type is present, nothing is
                    // routed and the callback is not told.
                    return;
                }
            }
        }
    }

    protected List<AudioDeviceInfo> candidates() {
        return Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
    }

    /** The speakerphone is on for the built-in speaker only. */
    protected void route(AudioDeviceInfo device) {
        audioManager.setSpeakerphoneOn(device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER);
        state.deviceType = device.getType();
    }
}
