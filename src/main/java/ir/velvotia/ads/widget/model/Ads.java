/*
 * Plain model for one ad as returned by Api.getAd: package-private fields, each read through a
 * getter, with no setters.
 */
package ir.velvotia.ads.widget.model;

public class Ads {

    int bannerId;
    int campaignId;
    String cb;
    String image;
    String link;

    public int getBannerId() {
        return bannerId;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public String getCb() {
        return cb;
    }

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }
}
