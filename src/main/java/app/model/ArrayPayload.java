package app.model;

/**
 * The product ids the game asks billing about: in-app ids (names) and subscription ids (values).
 */
public class ArrayPayload {
    public String[] names;
    public String[] values;
}
