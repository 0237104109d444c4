package app.model;

/**
 * What the game asks to open: an app's package name (changelog) and a download url.
 */
public class DownloadInfo {
    private String changelog;
    private String url;

    public String getChangelog() {
        return changelog;
    }

    public String getUrl() {
        return url;
    }
}
