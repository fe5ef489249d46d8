package exception.util;

/**
 * Calls {@link Throwable#getSuppressed()} reflectively; an empty array is returned if the call fails.
 */
public final class ThrowableUtils {

    public static Throwable[] getSuppressedExceptions(final Throwable throwable) {
        try {
            // A null throwable or a runtime without getSuppressed also ends in the empty array.
            return (Throwable[]) Throwable.class.getDeclaredMethod("getSuppressed").invoke(throwable);
        } catch (Exception e) {
            return new Throwable[0];
        }
    }
}
