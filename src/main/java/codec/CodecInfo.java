/*
 * Describes one decoder by MIME type and maximum frame size, and checks whether a track's
 * dimensions fit it.
 */
package codec;

import media.TrackFormat;

/** A decoder's MIME type and the largest size it decodes. */
public final class CodecInfo {
    public final String mimeType;
    public final int maxWidth;
    public final int maxHeight;

    public CodecInfo(String mimeType, int maxWidth, int maxHeight) {
        this.mimeType = mimeType;
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    /** Whether the format's size fits; an unknown size (0) fits unless strict. */
    public boolean supports(TrackFormat format, boolean strict) {
        if (format.width == 0 || format.height == 0) return !strict;
        // Both sides must fit: a 3840x2160 track fails a 1920x1080 decoder, while a 1280x720 track
        // passes.
        return format.width <= maxWidth && format.height <= maxHeight;
    }
}
