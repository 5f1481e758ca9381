/*
 * Two small helpers: listOf wraps one element in an unmodifiable single-element list, and copyTo
 * moves the rest of a stream into another and returns the byte count.
 */
package util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

public final class KotlinHelpers {
    public static <T> List<T> listOf(T element) {
        return Collections.singletonList(element);
    }

    /** Copies the rest of in to out through a buffer of bufferSize bytes; gives the count. */
    public static long copyTo(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        long copied = 0;
        // The loop ends only when read returns -1 at end of stream, and each chunk of n bytes is
        // written before n is added to the count.
        for (int n; (n = in.read(buffer)) >= 0; copied += n) {
            out.write(buffer, 0, n);
        }
        return copied;
    }
}
