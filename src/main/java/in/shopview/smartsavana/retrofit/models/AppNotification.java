package in.shopview.smartsavana.retrofit.models;

/**
 * The data of a chat push, under the keys SmartSavanaMessageListener reads: "from_chat" "chat"
 * makes it a notification with a reply field, which opens the chat with the sender (memberId,
 * memberName, memberImage); notification_id, the sender's customer id, makes a newer message from
 * the same sender replace the older one.
 */
public class AppNotification {

    /**
     * With Gson, field names are the push data's keys. Renaming one changes what the listener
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
    private final String memberId;
    private final String memberName;
    private final String memberImage;
    /** A questions push ("from_chat" "questionsNotification"): the extras of the questions screen it opens. */
    private String store_id;

    public AppNotification(String notificationId, String title, String text, String notificationTitle,
                           String notificationText, String time, String image, String fromChat,
                           String senderId, String senderName, String senderImage) {
        this.notification_id = notificationId;
        this.title = title;
        this.text = text;
        this.notification_title = notificationTitle;
        this.notification_text = notificationText;
        this.notification_time = time;
        this.notification_image = image;
        this.from_chat = fromChat;
        this.memberId = senderId;
        this.memberName = senderName;
        this.memberImage = senderImage;
    }

    /**
     * Changes this notification in place and returns it, so the call can be chained onto the
     * constructor.
     */
    public AppNotification withStoreId(String storeId) {
        this.store_id = storeId;
        return this;
    }
}
