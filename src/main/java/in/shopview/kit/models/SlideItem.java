package in.shopview.kit.models;


/** A picture of an image slider and the link it stands for. */
public class SlideItem {

    private String imageUrl = "";
    /**
     * An empty link, the default, leaves the slide with no tap action.
     */
    private String linkUrl = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
