package in.shopview.smartsavana.models;

/**
 * One page of an image slider: its image's URL and a line of text about it.
 */
public class SliderItem {

    /**
     * Both start as "", so a page read before its setters run holds no null.
     */
    private String imageUrl = "";
    private String description = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
