package fensatix;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Crash shield: once code of an object's class has thrown, that class is reported as crashing and
 * its guarded code is skipped from then on.
 */
public final class FensaTix {

    private static final Set<Class<?>> crashingClasses = Collections.synchronizedSet(new HashSet<Class<?>>());

    public static boolean isObjectCrashing(Object o) {
        return o != null && crashingClasses.contains(o.getClass());
    }

    public static void handleThrowable(Throwable t, Object o) {
        if (o != null) {
            crashingClasses.add(o.getClass());
        }
    }

    private FensaTix() {
    }
}
