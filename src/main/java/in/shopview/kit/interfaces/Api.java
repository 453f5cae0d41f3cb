package in.shopview.kit.interfaces;

import com.google.gson.JsonObject;

import in.shopview.kit.retrofit.models.FCMResponse;
import in.shopview.kit.retrofit.models.NotificationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit endpoint definitions: the checksum call is a form-encoded POST and the notification
 * call sends a JSON body, so each needs a matching converter on its client.
 */
public interface Api {

    String BASE_URL = "https://api.storefront.example/third_party/paytm/";
    /**
     * Separate host from BASE_URL, so "send" only resolves correctly on a Retrofit instance built
     * with this base URL.
     */
    String BASE_URL_FCM = "https://fcm.googleapis.com/fcm/";

    // Checksum generation script, relative to BASE_URL
    @FormUrlEncoded
    @POST("generateChecksum.php")
    Call<JsonObject> getChecksum(
            @Field("MID") String merchantID, //Paytm merchant ID
            @Field("ORDER_ID") String orderID, //Order ID
            @Field("CUST_ID") String customerID, //Customer ID
            @Field("CHANNEL_ID") String channelID, //Channel ID
            @Field("TXN_AMOUNT") String transactionAmount, //total transaction amount
            @Field("WEBSITE") String websiteName,//Website name
            @Field("CALLBACK_URL") String callbackURL,//Callback URL
            @Field("INDUSTRY_TYPE_ID") String industryTypeID //Industry Type id
    );

    /**
     * Relative to BASE_URL_FCM, not BASE_URL; calling it through the checksum client posts to the
     * wrong server.
     */
    @POST("send")
    Call<FCMResponse> sendNotification(@Body NotificationRequest notificationRequest);

}
