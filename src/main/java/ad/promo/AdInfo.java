/*
 * Plain record of one ad's settings, filled field by field by AdManager.parseAds.
 */
package ad.promo;

public class AdInfo {
    public String id;
    public String title;
    public String imageUrl;
    public String type;
    public String channel;
    public String url = "";
    public String packageName;
    public int maxCount;

    public long delaySeconds;
    public long intervalSeconds;
}
