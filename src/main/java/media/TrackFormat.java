/*
 * An immutable track description: CodecInfo.supports checks it against a decoder's limits, and
 * CodecLookup reads its MIME type.
 */
package media;

/** A track's MIME type and its size in pixels (0 when unknown or for audio). */
public final class TrackFormat {
    public final String mimeType;
    public final int width;
    public final int height;

    public TrackFormat(String mimeType, int width, int height) {
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }
}
