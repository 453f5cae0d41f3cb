package in.shopview.kit.retrofit.models;

/** An FCM send of a message that carries both data and a notification, to one device token. */
public class NotificationRequest {

    /**
     * The same AppNotification may go as both data and notification. "to" is the device token.
     */
    private final AppNotification data;
    private final AppNotification notification;
    private final String to;

    public NotificationRequest(AppNotification data, AppNotification notification, String to) {
        this.data = data;
        this.notification = notification;
        this.to = to;
    }
}
