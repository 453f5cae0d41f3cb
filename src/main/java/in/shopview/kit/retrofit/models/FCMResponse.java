package in.shopview.kit.retrofit.models;

/** FCM's answer to a send: how many messages went out and how many failed. */
public class FCMResponse {

    /**
     * Gson fills these from FCM's "success" and "failure" keys; each is 0 if its key is absent.
     */
    private int success;
    private int failure;
}
