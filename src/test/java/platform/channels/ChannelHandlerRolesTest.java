/*
 * Checks the roles a ChannelHandler takes on, chosen by the integer (or the constructor shape) it
 * is built with plus one target object. These roles are mapping times to sample indices, scoring
 * codecs, creating instances, routing media events to a listener or a stats Entry, answering key
 * events, feeding an event log and handing values back. It also checks ClipboardFormat lookup and
 * the name, messenger and codec of the system channel. Robolectric runs the tests so the Android
 * framework classes are present.
 */
package platform.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import codec.CodecInfo;

import engine.EngineMessenger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import media.Marker;
import media.MediaInfo;
import media.MediaListener;
import media.MediaState;
import media.MediaStatus;
import media.TrackFormat;

import messaging.CallHandler;
import messaging.MessageReply;
import messaging.Messenger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import output.OutputData;

import player.Delta;
import player.PlayerHolder;
import player.PlayerSnapshot;

import render.Selection;

import seeking.StreamInfo;

import source.LoadResult;

import stats.Entry;

import timeline.EventLog;
import timeline.RawEvent;
import timeline.TimedEvent;

@RunWith(RobolectricTestRunner.class)
public class ChannelHandlerRolesTest {

    @Test
    public void timeToSampleIsClampedToTheStream() {
        // Trace: 500000 × 44100 / 1000000 = 22050, a negative time clamps to 0, and a time past
        // the end clamps to 999999, one below the second StreamInfo value.
        ChannelHandler mapper = new ChannelHandler(0, new StreamInfo(44100, 1000000));
        assertEquals(22050, mapper.timeToSample(500000));
        assertEquals(0, mapper.timeToSample(-1));
        assertEquals(999999, mapper.timeToSample(60000000));
    }

    @Test
    public void codecScoresOneForItsTypeOrAlternateAtASizeItDecodes() {
        CodecInfo hevc = new CodecInfo("video/hevc", 1920, 1080);
        CodecInfo eac3 = new CodecInfo("audio/eac3", 0, 0);
        assertEquals(1, new ChannelHandler(0, new TrackFormat("video/hevc", 1280, 720)).score(hevc));
        // A track type matches the codec when it is the same or an alternate of it, as Dolby
        // Vision is for HEVC and E-AC-3 JOC for E-AC-3.
        assertEquals(1, new ChannelHandler(0, new TrackFormat("video/dolby-vision", 1920, 1080)).score(hevc));
        assertEquals(1, new ChannelHandler(0, new TrackFormat("audio/eac3-joc", 0, 0)).score(eac3));
        // A different type scores 0, and so does HEVC at 3840×2160, which is larger than the
        // codec's 1920×1080, while 1280×720 fits.
        assertEquals(0, new ChannelHandler(0, new TrackFormat("video/avc", 1280, 720)).score(hevc));
        assertEquals(0, new ChannelHandler(0, new TrackFormat("video/hevc", 3840, 2160)).score(hevc));
    }

    /**
     * The field initializer sets made to 1, so made shows whether the instance was built through a
     * constructor (1) or without one (0).
     */
    public static class Counted {
        public int made = 1;
    }

    /**
     * Its constructor always throws, to check how createInstance reports a failing constructor.
     */
    public static class Throwing {
        public Throwing() {
            throw new IllegalStateException("refused");
        }
    }

    @Test
    public void instancesAreMadeWithOrWithoutTheirConstructor() throws Exception {
        assertEquals(1, ((Counted) new ChannelHandler(1, Counted.class.getConstructor()).createInstance()).made);
        // Given a Class rather than a Constructor, createInstance skips constructor and
        // initializers, so made stays at the default 0.
        assertEquals(0, ((Counted) new ChannelHandler(0, Counted.class).createInstance()).made);
        try {
            new ChannelHandler(1, Throwing.class.getConstructor()).createInstance();
            fail();
        } catch (RuntimeException e) {
            // The constructor's exception arrives as the cause of a RuntimeException whose message
            // names the constructor.
            assertEquals("refused", e.getCause().getMessage());
            assertTrue(e.getMessage().contains("ChannelHandlerRolesTest$Throwing()"));
        }
        try {
            new ChannelHandler(0, Runnable.class).createInstance();
            fail();
        } catch (RuntimeException e) {
            assertTrue(e.getMessage().startsWith("Unable to create instance of interface java.lang.Runnable"));
        }
    }

    /**
     * Keeps every callback argument in arrival order, so one list shows what each callback
     * received.
     */
    private static final class Recorder implements MediaListener {
        final List<Object> seen = new ArrayList<>();

        public void onStateChanged(MediaState state) {
            seen.add(state);
        }

        public void onInfoChanged(MediaInfo info) {
            seen.add(info);
        }

        public void onOutputChanged(OutputData output) {
            seen.add(output);
        }

        public void onStatusChanged(MediaStatus status) {
            seen.add(status);
        }

        public void onListChanged(List list) {
            seen.add(list);
        }
    }

    @Test
    public void eventsReachTheListenerOrTheEntry() {
        MediaState state = new MediaState();
        MediaInfo info = new MediaInfo();
        OutputData output = new OutputData();
        MediaState held = new MediaState();
        MediaStatus status = new MediaStatus();
        List<Object> list = List.of();
        Recorder listener = new Recorder();
        Object[] targets = {state, info, output, new PlayerHolder(new PlayerSnapshot(held)), status, list};
        // Kinds 8 to 13 take the target at kind − 8. Kind 11 gets a PlayerHolder, yet the listener
        // receives the MediaState inside its snapshot.
        for (int kind = 8; kind <= 13; kind++) {
            new ChannelHandler(kind, targets[kind - 8]).dispatch(listener);
        }
        assertEquals(Arrays.asList(state, info, output, held, status, list), listener.seen);

        Entry entry = new Entry();
        entry.x = 1;
        entry.y = 2;
        Marker marker = new Marker();
        // Kind 14 adds the Delta to the entry: x becomes 1 + 3 = 4 and y becomes 2 + 4 = 6.
        new ChannelHandler(14, new Delta(3, 4)).dispatch(entry);
        new ChannelHandler(15, marker).dispatch(entry);
        // Kind 15 and this three-argument form both carry the same marker, and the entry must end
        // up holding it.
        new ChannelHandler(null, marker, 0L).dispatch(entry);
        // This five-argument form carries only a LoadResult, whose string must land in entry.load.
        new ChannelHandler(null, null, new LoadResult("geladen"), null, false).dispatch(entry);
        assertEquals(4f, entry.x, 0f);
        assertEquals(6f, entry.y, 0f);
        assertSame(marker, entry.marker);
        assertEquals("geladen", entry.load);
    }

    @Test
    public void keyEventReplyTellsWhetherDartHandledIt() throws Exception {
        List<Boolean> answers = new ArrayList<>();
        // The outer handler wraps an inner one built around a KeyResponseHandler that appends each
        // answer to the list.
        ChannelHandler reply = new ChannelHandler(0, new ChannelHandler(0, (media.KeyResponseHandler) answers::add));
        reply.handleKeyEventReply(new JSONObject("{\"handled\": true}"));
        // A null reply and a reply with no handled key both count as not handled.
        reply.handleKeyEventReply(null);
        reply.handleKeyEventReply(new JSONObject("{}"));
        assertEquals(Arrays.asList(true, false, false), answers);
    }

    @Test
    public void eventLogKeepsAllAndEmitsFromMinTime() {
        EventLog log = new EventLog();
        List<Object> emitted = new ArrayList<>();
        log.listener = emitted::add;
        // Role 4 makes the handler a sink for the log. Every RawEvent is stored, but events
        // earlier than minTime are not passed to the listener.
        ChannelHandler sink = new ChannelHandler(4, log);
        sink.accept(new RawEvent(5, "start", ""));
        log.minTime = 10;
        // With minTime now 10, the event at 7 is stored but not emitted, while the event at 12 is
        // both stored and emitted.
        sink.accept(new RawEvent(7, "seek", "to 9"));
        sink.accept(new RawEvent(12, "end", null));

        assertEquals(3, log.events.size());
        assertEquals("seek: to 9", log.events.get(1).text);
        assertEquals(Arrays.asList(5L, 12L), Arrays.asList(((TimedEvent) emitted.get(0)).time, ((TimedEvent) emitted.get(1)).time));

        List<RawEvent> recorded = new ArrayList<>();
        RawEvent raw = new RawEvent(1, "x", null);
        // An EventRecorder target receives the accepted event as it is, not turned into a
        // TimedEvent.
        new ChannelHandler(0, (recording.EventRecorder) recorded::add).accept(raw);
        assertEquals(List.of(raw), recorded);
    }

    @Test
    public void providerAndMapperHandBackTheirValues() {
        PlayerSnapshot snapshot = new PlayerSnapshot(new MediaState());
        Selection selection = new Selection();
        assertSame(snapshot, new ChannelHandler(0, snapshot).get());
        // A Selector that overrides nothing makes apply return the very Selection passed in.
        assertSame(selection, new ChannelHandler(0, (render.Selector) new render.Selector() {}).apply(selection));
    }

    @Test
    public void clipboardKnowsOnlyPlainText() {
        try {
            assertEquals(ClipboardFormat.PLAIN_TEXT, ClipboardFormat.fromMimeType("text/plain"));
            // Only text/plain is known, and any other type throws the checked
            // NoSuchFieldException.
            ClipboardFormat.fromMimeType("text/html");
            fail();
        } catch (NoSuchFieldException e) {
            assertEquals("No such ClipboardContentFormat: text/html", e.getMessage());
        }
    }

    @Test
    public void systemChannelsUseTheSystemChannelForEitherMessenger() {
        Messenger plain = new Messenger() {
            public void send(String channel, Object message, MessageReply reply) {
            }

            public void setMessageHandler(String channel, CallHandler handler) {
            }
        };
        // Both the engine messenger and a messenger whose methods do nothing give a channel named
        // flutter/system.
        assertEquals("flutter/system", new SystemChannels(new EngineMessenger()).systemChannel.name);
        MessageChannel system = new SystemChannels(plain).systemChannel;
        assertEquals("flutter/system", system.name);
        assertSame(plain, system.messenger);
        assertSame(messaging.JsonCodec.INSTANCE, system.codec);
    }
}
