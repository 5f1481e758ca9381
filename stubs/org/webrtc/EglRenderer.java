// Stand-in for WebRTC's EglRenderer (native GL rendering): keeps its listeners, renders nothing.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EglRenderer {
    public final List<FrameListener> frameListeners = new ArrayList<>();
    public RenderListener renderListener;

    /**
     * This is empty here, whereas WebRTC's FrameListener declares onFrame, which receives a frame
     * as a Bitmap.
     */
    public interface FrameListener {
    }

    public interface RenderListener {
    }

    /** Drops the frame listener, then counts the latch down. */
    public static void dropFrameListener(EglRenderer renderer, CountDownLatch latch, FrameListener listener) {
        // This removes the listener at once on the caller's thread, whereas WebRTC's EglRenderer
        // keeps listeners wrapped with their scale settings and removes them on its render thread.
        renderer.frameListeners.remove(listener);
        latch.countDown();
    }

    /** Sets the render listener, then counts the latch down. */
    public static void setRenderListener(EglRenderer renderer, CountDownLatch latch, RenderListener listener) {
        renderer.renderListener = listener;
        latch.countDown();
    }
}
