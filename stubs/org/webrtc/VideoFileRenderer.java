// Stand-in for WebRTC's VideoFileRenderer: counts the frames it is given instead of encoding them.
package org.webrtc;

public class VideoFileRenderer {
    public int framesWritten;

    /** Writes the frame: counts it and releases it. */
    public static void writeFrame(VideoFileRenderer renderer, VideoFrame.I420Buffer buffer, VideoFrame frame) {
        // The buffer is ignored: nothing is written and only the frame is released, whereas
        // WebRTC's VideoFileRenderer writes each frame's I420 data to its output file.
        renderer.framesWritten++;
        frame.release();
    }
}
