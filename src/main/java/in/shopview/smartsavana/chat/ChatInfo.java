package in.shopview.smartsavana.chat;

/**
 * The record of a chat kept for the one who opened it, in Firestore under ChatInfo_LIVE: who
 * (customer), with whom (the "seller" fields hold the chat partner) and the chat's id. The chat
 * list reads these records back. Getters and setters are how Firestore writes and reads it.
 */
public class ChatInfo {

    /**
     * Firestore builds this class through its implicit no-arg constructor; a constructor with
     * arguments would need an explicit empty one beside it.
     */
    private String customerId;
    private String customerName;
    private String customerImage;
    private String customerDeviceToken;
    private String storeId;
    /**
     * Holds the chat partner's id, whatever that partner is.
     */
    private String sellerId;
    private String sellerName;
    private String sellerImage;
    /**
     * The chat's own id, which the chat list uses to reopen this chat.
     */
    private String chatIdentifier;

    /**
     * Firestore maps fields by these getter and setter names, so renaming one renames the stored
     * field.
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

    public String getChatIdentifier() {
        return chatIdentifier;
    }

    public void setChatIdentifier(String chatIdentifier) {
        this.chatIdentifier = chatIdentifier;
    }
}
