package app.model;

/**
 * The text the game shares (filePath).
 */
public class LinkInfo {
    public String filePath;
}
