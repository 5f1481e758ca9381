// Stand-in for WebRTC's VideoFrame: a frame that knows whether it was released.
package org.webrtc;

public class VideoFrame {
    public boolean released;

    /**
     * This sets a flag only, whereas WebRTC's VideoFrame.release drops one reference on the
     * frame's buffer.
     */
    public void release() {
        released = true;
    }

    public static class I420Buffer {
    }
}
