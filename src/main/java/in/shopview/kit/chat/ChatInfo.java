package in.shopview.kit.chat;

/**
 * The record of a customer's chat with a store, in Firestore under ChatInfo_<instance>/<customer id>_<store id>:
 * the customer's fields, which the kit writes, and the seller's name and image, which the store's side writes.
 * Getters and setters are how Firestore writes and reads it.
 */
public class ChatInfo {

    /**
     * customerId and storeId together make the document id, <customer id>_<store id>, so changing
     * either one names another chat.
     */
    private String customerId;
    private String customerName;
    private String customerImage;
    private String customerDeviceToken;
    private String storeId;
    /**
     * The store's side writes sellerName and sellerImage; the kit only reads them back.
     */
    private String sellerName;
    private String sellerImage;

    /**
     * Firestore needs the implicit no-argument constructor. Renaming a getter or setter renames
     * the stored field.
     */
    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerImage() {
        return customerImage;
    }

    public void setCustomerImage(String customerImage) {
        this.customerImage = customerImage;
    }

    public String getCustomerDeviceToken() {
        return customerDeviceToken;
    }

    public void setCustomerDeviceToken(String customerDeviceToken) {
        this.customerDeviceToken = customerDeviceToken;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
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
