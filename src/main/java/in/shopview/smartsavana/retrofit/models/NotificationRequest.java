package in.shopview.smartsavana.retrofit.models;

/**
 * An FCM send of a message that carries both data and a notification, to one device token
 * (Api.sendNotification; the chats send DataRequest instead).
 */
public class NotificationRequest {

    private AppNotification data;
    /**
     * The same AppNotification type fills both the data part and the notification part.
     */
    private AppNotification notification;
    private String to;
}
