/*
 * Maps two MIME types to base types whose decoders can also play them; every other type gets null.
 */
package codec;

import media.TrackFormat;

public final class CodecLookup {
    /** The MIME type whose decoders also play the format, or null. */
    public static String alternateMimeType(TrackFormat format) {
        if ("audio/eac3-joc".equals(format.mimeType)) return "audio/eac3";
        if ("video/dolby-vision".equals(format.mimeType)) return "video/hevc";
        return null;
    }
}
