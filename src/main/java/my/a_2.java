package my;

/** Retention kinds named by {@link e_2}. */
public enum a_2 {
    SOURCE,
    BINARY,
    RUNTIME
}
