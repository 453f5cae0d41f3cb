package in.shopview.smartsavana.retrofit.models;

/**
 * An FCM send of a data message (the app builds the notification itself) to one device token.
 */
public class DataRequest {

    private final AppNotification data;
    /**
     * One device token, or a topic path such as /topics/Questionsnew, as sendNotificationToPerson
     * passes.
     */
    private final String to;

    public DataRequest(AppNotification data, String to) {
        this.data = data;
        this.to = to;
    }
}
