package in.shopview.kit.retrofit;

import in.shopview.kit.interfaces.Api;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client for FCM's send endpoint (Api.BASE_URL_FCM), with JSON bodies, for the
 * store chat's pushes. FCM's legacy send authorises with the project's server key, sent on every
 * request; here it is a plain local value with no project behind it.
 */
public class RetrofitHelper {

    private static final String SERVER_KEY = "key=storefront-local-server-key";
    /**
     * Built on first use and then shared for the whole process.
     */
    private static Retrofit retrofit;

    /**
     * synchronized, so that two threads' first calls build only one client.
     */
    public static synchronized Retrofit getRetrofit() {
        if (retrofit == null) {
            // header() replaces any existing Authorization header rather than adding a second one,
            // so every request carries exactly one key.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("Authorization", SERVER_KEY).build()))
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL_FCM)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
