/*
 * Wraps a single offer image URL string; the no-argument constructor leaves it null until
 * setOfferImgUrl is called.
 */
package in.shopview.smartsavana.models;

public class OfferDataModel {

    private String offerImgUrl;

    public OfferDataModel() {
    }

    public String getOfferImgUrl() {
        return offerImgUrl;
    }

    public void setOfferImgUrl(String offerImgUrl) {
        this.offerImgUrl = offerImgUrl;
    }

    public OfferDataModel(String offerImgUrl) {
        this.offerImgUrl = offerImgUrl;
    }
}
