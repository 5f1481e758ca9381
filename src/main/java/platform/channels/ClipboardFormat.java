/*
 * Maps a MIME type to a clipboard format; "text/plain" is the only one accepted.
 */
package platform.channels;

public enum ClipboardFormat {
    PLAIN_TEXT;

    /**
     * Returns PLAIN_TEXT for "text/plain"; any other value, including null, throws
     * NoSuchFieldException.
     */
    public static ClipboardFormat fromMimeType(String mimeType) throws NoSuchFieldException {
        for (ClipboardFormat format : values()) {
            if ("text/plain".equals(mimeType)) {
                return format;
            }
        }
        throw new NoSuchFieldException(Texts.concat("No such ClipboardContentFormat: ", mimeType));
    }
}
