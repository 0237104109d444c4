/*
 * Closes a resource and ignores any IOException, or rethrows any Throwable undeclared through an
 * unchecked generic cast.
 */
package util;

import java.io.Closeable;
import java.io.IOException;

/** Small I/O helpers for closing quietly and rethrowing checked throwables. */
public final class IoUtil {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void sneakyRethrow(Throwable t) {
        // Binding T to Error makes the throws clause unchecked; the throwable itself is thrown
        // unchanged.
        IoUtil.<Error>sneakyThrow(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    private IoUtil() {
    }
}
