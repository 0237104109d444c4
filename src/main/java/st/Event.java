package st;

/**
 * A purchase event: the login label and the purchased sku.
 */
public class Event {
    public String label;
    public String sku;
}
