/*
 * Joins transformed bytes into one string: with HexByteTransform and separator ":", the bytes
 * {0x0a, 0xff} become "0a:ff", and an empty array gives an empty string.
 */
package format;

import functions.Mapper;

public final class HexFormat {
    /**
     * The bytes, each through transform, with separator between them. defaultsMask names the
     * arguments that the caller left at their defaults; every argument here is used as given.
     */
    public static String join(byte[] bytes, String separator, Mapper transform, int defaultsMask) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) joined.append(separator);
            joined.append(transform.apply(bytes[i]));
        }
        return joined.toString();
    }
}
