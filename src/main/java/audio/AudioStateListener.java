/*
 * Prepares the audio for a call in one start call: first the mode switch, then the focus request
 * with the given listener, then the active flag of the AudioState that LegacyAudioRouter also
 * holds.
 */
package audio;

import android.content.Context;
import android.media.AudioManager;

import app.tasks.AudioCallback;

import state.AudioState;

/** Puts the audio in communication mode with transient focus for the call and marks it active. */
public final class AudioStateListener {
    public final AudioState state;
    public final AudioManager audioManager;
    public final AudioCallback focusListener;

    public AudioStateListener(Context context, AudioState state, AudioManager audioManager, AudioCallback focusListener) {
        this.state = state;
        this.audioManager = audioManager;
        this.focusListener = focusListener;
    }

    public void start() {
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Voice-call stream with transient gain, which tells other apps that their loss of focus
        // is temporary.
        audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        state.active = true;
    }
}
