package android.support.v4.media.session;

import java.io.Closeable;

public final class b_2 {
    /** Closes the resource after a failure; a failure to close is added to it as suppressed. */
    public static void m(Closeable closeable, Throwable failure) {
        try {
            closeable.close();
        } catch (Throwable closeFailure) {
            failure.addSuppressed(closeFailure);
        }
    }
}
