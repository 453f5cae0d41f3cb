/*
 * Wraps Volley's StringRequest so each request sends a Basic Authorization header from ApiData,
 * gets one 30-second attempt, and on success delivers the JSON object body as a string with the
 * response headers merged in. The static factory stores the context and message in static fields
 * and shows a progress dialog for a non-empty message; both parsing paths dismiss it. Because
 * those fields are static, a new request replaces the dialog and context that an earlier in-flight
 * request will use.
 */
package in.shopview.smartsavana.requests;

import android.content.Context;
import android.util.Base64;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import in.shopview.smartsavana.utilities.CustomProgressDialog;
import in.shopview.smartsavana.utilities.Dialogs;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CustomVolleyGetRequest extends StringRequest {

    private static CustomProgressDialog progressDialog;
    private String contentBody;
    private static String messageValue;
    private static Context mContext;

    /**
     * Dismisses an earlier request's dialog before replacing it; the returned request uses the
     * URL-only constructor, which StringRequest sends as GET.
     */
    public static CustomVolleyGetRequest createCustomVolleyGetRequest(Context context, String message,
                                                                      int method, String url,
                                                                      Response.Listener<String> listener,
                                                                      Response.ErrorListener errorListener) {
        try {
            mContext = context;
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }
            progressDialog = new CustomProgressDialog(context);
            messageValue = message;
            // A null message throws here into the outer catch, leaving the new dialog hidden.
            if (!messageValue.isEmpty()) {
                progressDialog.show();
            }
        } catch (Exception ex) {

        }
        return new CustomVolleyGetRequest(url, listener, errorListener);
    }

    public void setContentBody(String contentBody) {
        this.contentBody = contentBody;
    }

    public CustomVolleyGetRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);

    }

    public CustomVolleyGetRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);

    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // getBytes() with no argument encodes in the platform default charset.
        return contentBody.getBytes();

    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // set headers etc
        Map<String, String> params = new HashMap<String, String>();
        // With user "a" and password "b" this yields "a:b", Base64 "YTpi" and the header "Basic
        // YTpi"; NO_WRAP keeps Base64 from appending a newline that would corrupt the header
        // value.
        String _auth = String.format("%s:%s", ApiData.USER, ApiData.PASSWORD);
        String auth = "Basic " + Base64.encodeToString(_auth.getBytes(), Base64.NO_WRAP);
        params.put("Authorization", auth);
        params.put("Content-Type", "application/json");

        return params;
    }


    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        try {
            volleyError.printStackTrace();
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // NoConnectionError is a NetworkError subclass, so it also gets the dialog; timeouts
            // and server errors do not.
            if (volleyError instanceof NetworkError) {
                Dialogs.showNoConnectionDialog(mContext);
            }
        } catch (Exception ex) {

        }
        return super.parseNetworkError(volleyError);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {

            // a missing message makes the response a parse error
            messageValue.isEmpty();
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {

            }

            String json = new String(response.data);
            // The body must be a JSON object: an array or an empty body throws here and becomes a
            // ParseError for the error listener.
            JSONObject jsonObject = new JSONObject(json);
            // Example: body {"id":1} with header Date: X is delivered as
            // {"id":1,"headers":{"Date":"X"}}, so a body key named headers is overwritten.
            jsonObject.put("headers", new JSONObject(response.headers));
            return Response.success(jsonObject.toString(), HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }

    }


    @Override
    public Request<?> setRetryPolicy(RetryPolicy retryPolicy) {
        // Any passed policy is replaced, including the default that Volley's Request constructor
        // sets; with -1 retries, DefaultRetryPolicy never retries after the first 30000 ms
        // attempt.
        return super.setRetryPolicy(new DefaultRetryPolicy(ApiData.REQUEST_TIMEOUT,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
    }

    /**
     * Builds a cache entry with a soft expiry 180000 ms and a hard expiry 86400000 ms after now,
     * overriding whatever expiry the response headers gave.
     */
    private void saveCache(NetworkResponse response) {
        try {
            Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
            // parseCacheHeaders returns null for no-cache or no-store responses, so a blank entry
            // is made and those responses are cached too.
            if (entry == null) {
                entry = new Cache.Entry();
            }
            final long cacheHitButRefreshed = 3 * 60 * 1000; // in 3 minutes cache will be hit, but also refreshed on background
            final long cacheExpired = 24 * 60 * 60 * 1000; // in 24 hours this cache entry expires completely
            long now = System.currentTimeMillis();
            final long softExpire = now + cacheHitButRefreshed;
            final long ttl = now + cacheExpired;
            entry.data = response.data;
            entry.softTtl = softExpire;
            entry.ttl = ttl;
            String headerValue;
            headerValue = response.headers.get("Date");
            if (headerValue != null) {
                entry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            headerValue = response.headers.get("Last-Modified");
            if (headerValue != null) {
                entry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
            }
            entry.responseHeaders = response.headers;
            final String cacheKey = new String(response.data, HttpHeaderParser.parseCharset(response.headers));


        } catch (Exception ex) {

        }

    }
}
