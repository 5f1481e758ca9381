// Stand-in for WebRTC's JavaAudioDeviceModule (the native audio device): only whether it records.
package org.webrtc.audio;

public class JavaAudioDeviceModule {
    public boolean recording = true;

    public void requestStopRecording() {
        recording = false;
    }
}
