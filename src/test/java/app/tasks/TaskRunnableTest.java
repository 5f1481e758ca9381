/*
 * Robolectric tests of TaskRunnable, whose last constructor argument selects the job that run
 * performs: 0 sets up audio routing, 1 stops recording and answers a channel result on a handler,
 * 2 feeds discovered routes into a tracker, 3 hands a slot to a dispatcher, and 4 to 6 act on
 * WebRTC renderers. Each test builds the collaborators with real or shadowed Android services and
 * runs the task directly on the test thread. Where the job posts work to the main looper, the test
 * idles that looper before it checks the results.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import audio.LegacyAudioRouter;
import audio.ModernAudioRouter;

import config.RouteConfig;

import controller.RouteController;
import controller.RouteStore;

import dispatch.Route;
import dispatch.RouteListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioManager;
import org.webrtc.EglRenderer;
import org.webrtc.VideoFileRenderer;
import org.webrtc.VideoFrame;
import org.webrtc.audio.JavaAudioDeviceModule;

import platform.channels.ChannelResult;

import slots.SlotRecord;

import tracking.RouteTracker;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    /**
     * The shadow lets tests set the devices Android reports and read back the last audio focus
     * request.
     */
    private final ShadowAudioManager audio = shadowOf(audioManager);

    /**
     * Builds a fake device that reports only the given type, which is all the routers need because
     * they choose by type.
     */
    private static AudioDeviceInfo device(int type) {
        return AudioDeviceInfoBuilder.newBuilder().setType(type).build();
    }

    /**
     * Minimal RouteStore whose state is one fixed object, so a test can check by identity that the
     * controller copied it into the tracker.
     */
    private static final class Store implements RouteStore {
        final Object state = new Object();

        @Override
        public Object currentState() {
            return state;
        }
    }

    @Test
    public void audioSetupRoutesToTheFirstAvailablePreferenceOnce() {
        // Only the speaker and the earpiece exist, so the wired headset at the head of the
        // preference list is skipped and the earpiece, the next available entry, is chosen.
        audio.setAvailableCommunicationDevices(Arrays.asList(
                device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)));
        AudioSetupHolder holder = new AudioSetupHolder(context);
        SetupRequest request = new SetupRequest();
        TrackListHolder preferred = new TrackListHolder(Arrays.asList(
                AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER));

        new TaskRunnable(holder, request, preferred, 0).run();
        // Part of the setup is posted to the main looper, so the looper must be idled before the
        // router and the audio state are checked.
        shadowOf(Looper.getMainLooper()).idle();

        ModernAudioRouter router = (ModernAudioRouter) holder.getAudioRouter();
        assertSame(router, request.getRouter());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT, audio.getLastAudioFocusRequest().durationHint);
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, audioManager.getCommunicationDevice().getType());
        assertTrue(router.state.active);

        // Resetting the mode shows whether a second task repeats the setup: the holder keeps its
        // first router and the mode stays normal, so setup happens once per holder.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        new TaskRunnable(holder, new SetupRequest(), preferred, 0).run();
        assertSame(router, holder.getAudioRouter());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());
    }

    @Test
    public void legacyRouterTurnsTheSpeakerphoneOnForTheSpeakerOnly() {
        audio.setOutputDevices(Arrays.asList(
                device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)));
        // Bluetooth SCO comes first in the preferences but no such output device exists, so start
        // falls through to the speaker and switches the speakerphone on.
        LegacyAudioRouter router = new LegacyAudioRouter(context, false, new AudioCallback(0),
                Arrays.asList(AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BUILTIN_SPEAKER));

        router.start();
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        assertTrue(audioManager.isSpeakerphoneOn());
        // Loading a list that holds only the earpiece moves the route off the speaker, which turns
        // the speakerphone off.
        router.load(Arrays.asList(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE));
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE, router.state.deviceType);
    }

    @Test
    public void stopRecordingIsAnsweredOnTheHandler() {
        RecordingHolder holder = new RecordingHolder(new Handler(Looper.getMainLooper()));
        List<Object> replies = new ArrayList<>();
        ChannelResult result = new ChannelResult(replies::add);
        JavaAudioDeviceModule module = new JavaAudioDeviceModule();
        // A module whose stop fails, to show that the failure is answered on the channel instead
        // of escaping from run.
        JavaAudioDeviceModule broken = new JavaAudioDeviceModule() {
            @Override
            public void requestStopRecording() {
                throw new IllegalStateException("no recorder");
            }
        };

        new TaskRunnable(module, holder, result, 1).run();
        new TaskRunnable(broken, holder, result, 1).run();
        // Both answers are posted to the handler, so nothing has arrived before the main looper
        // runs.
        assertTrue(replies.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(module.recording);
        // A successful stop answers null, while the failure answers a list whose element at index
        // 1 is the exception message.
        assertNull(replies.get(0));
        assertEquals("no recorder", ((List<?>) replies.get(1)).get(1));
    }

    @Test
    public void discoveredRoutesLandInTheTracker() {
        Route first = new Route("a");
        Route chosen = new Route("b");
        Route aim = new Route("ziel");
        RouteTracker tracker = new RouteTracker();
        // The config names route b, so the controller picks the discovered route with that name
        // and not the first one.
        tracker.config = new RouteConfig("b");
        Store store = new Store();

        new TaskRunnable(new RouteController(tracker, store), (collect.RouteSource) () -> Arrays.asList(first, chosen), aim, 2).run();

        // All discovered routes are kept in order, the first one becomes the start and the given
        // aim becomes the target.
        assertEquals(Arrays.asList(first, chosen), tracker.items);
        assertSame(first, tracker.start);
        assertSame(aim, tracker.target);
        assertSame(chosen, tracker.route);
        assertSame(store.state, tracker.state);

        // A later discovery with another route also named b leaves the tracker's route on the
        // instance that was chosen first.
        new TaskRunnable(new RouteController(tracker, store), (collect.RouteSource) () -> Arrays.asList(new Route("b")), aim, 2).run();
        assertSame(chosen, tracker.route);
    }

    @Test
    public void emptyDiscoveryLeavesStartAndTargetUnset() {
        RouteTracker tracker = new RouteTracker();

        // With an empty source and a null aim, every tracker field except the empty item list
        // stays unset.
        new TaskRunnable(new RouteController(tracker, new Store()), (collect.RouteSource) List::of, null, 2).run();

        assertTrue(tracker.items.isEmpty());
        assertNull(tracker.start);
        assertNull(tracker.target);
        assertNull(tracker.route);
    }

    @Test
    public void slotGoesToTheDispatcher() {
        Route route = new Route("r");
        RouteListener listener = new RouteListener() {};
        List<Object> seen = new ArrayList<>();

        // The dispatcher receives the slot's number and route together with the listener, in that
        // order.
        new TaskRunnable(new SlotRecord(3, route), (dispatch.RouteDispatcher) (i, r, l) -> seen.addAll(Arrays.asList(i, r, l)), listener, 3).run();

        assertEquals(Arrays.asList(3, route, listener), seen);
    }

    @Test
    public void rendererTasksReachTheRenderers() {
        EglRenderer renderer = new EglRenderer();
        EglRenderer.FrameListener frames = new EglRenderer.FrameListener() {};
        EglRenderer.RenderListener render = new EglRenderer.RenderListener() {};
        renderer.frameListeners.add(frames);
        CountDownLatch latch = new CountDownLatch(2);
        VideoFileRenderer file = new VideoFileRenderer();
        VideoFrame frame = new VideoFrame();

        // Task 4 removes the frame listener from the renderer and task 5 sets the render listener;
        // between them the latch drops from 2 to 0.
        new TaskRunnable(renderer, latch, frames, 4).run();
        new TaskRunnable(renderer, latch, render, 5).run();
        // Task 6 writes the frame to the file renderer once and releases the frame.
        new TaskRunnable(file, new VideoFrame.I420Buffer(), frame, 6).run();

        assertTrue(renderer.frameListeners.isEmpty());
        assertSame(render, renderer.renderListener);
        assertEquals(0, latch.getCount());
        assertEquals(1, file.framesWritten);
        assertTrue(frame.released);
    }
}
