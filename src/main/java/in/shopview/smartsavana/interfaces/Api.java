/*
 * Retrofit service for the Firebase Cloud Messaging send endpoint, resolved against BASE_URL_FCM.
 * Both methods POST to the same relative path, one with a notification body and one with a data
 * body, and each returns an FCMResponse call.
 */
package in.shopview.smartsavana.interfaces;

import in.shopview.smartsavana.retrofit.models.DataRequest;
import in.shopview.smartsavana.retrofit.models.FCMResponse;
import in.shopview.smartsavana.retrofit.models.NotificationRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Api {
    String BASE_URL_FCM = "https://fcm.googleapis.com/fcm/";

    @POST("send")
    Call<FCMResponse> sendNotification(@Body NotificationRequest notificationRequest);

    @POST("send")
    Call<FCMResponse> sendDataNotification(@Body DataRequest notificationRequest);
}
