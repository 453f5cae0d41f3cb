package in.shopview.kit.retrofit.models;

/**
 * A store chat push, under the keys the store's app and ShopViewMessageListener read:
 * notification_id is the customer's id (a newer message from the same customer replaces the
 * older one), from_chat marks a chat message, store_id the store it is to. title and text are
 * the shown notification's.
 */
public class AppNotification {

    /**
     * Gson writes field names as keys, so renaming a field changes the key the receiving app
     * reads.
     */
    private final String notification_id;
    private final String title;
    private final String text;
    private final String notification_title;
    private final String notification_text;
    private final String notification_time;
    private final String notification_image;
    private final String from_chat;
    private final String store_id;

    public AppNotification(String customerId, String title, String text, String time, String imageUrl,
                           String fromChat, String storeId) {
        this.notification_id = customerId;
        this.title = title;
        this.text = text;
        // Title and text go out twice, under both key pairs, so a reader of either pair finds
        // them.
        this.notification_title = title;
        this.notification_text = text;
        this.notification_time = time;
        this.notification_image = imageUrl;
        // A string, not a boolean, as the receiver reads it.
        this.from_chat = fromChat;
        this.store_id = storeId;
    }
}
