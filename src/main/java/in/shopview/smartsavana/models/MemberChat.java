package in.shopview.smartsavana.models;

/**
 * A chat partner in the chat list, read from a chat's ChatInfo record in Firestore (its "seller"
 * fields hold the partner). Firestore fills it through the setters.
 */
public class MemberChat {

    /**
     * Firestore maps ChatInfo fields by property name, so renaming a getter or setter stops that
     * field being read.
     */
    private String sellerId;
    private String sellerName;
    private String sellerImage;

    public String getSellerId() {
        return sellerId;
    }

    public void setSellerId(String sellerId) {
        this.sellerId = sellerId;
    }

    public String getSellerName() {
        return sellerName;
    }

    public void setSellerName(String sellerName) {
        this.sellerName = sellerName;
    }

    public String getSellerImage() {
        return sellerImage;
    }

    public void setSellerImage(String sellerImage) {
        this.sellerImage = sellerImage;
    }
}
