/*
 * Extends Volley's JsonObjectRequest with a fixed timeout and no retries. The factory can open a
 * progress dialog when the request is built, before it is queued. Whichever of the answer or the
 * error is delivered closes the dialog before passing the result on.
 */
package in.shopview.smartsavana.requests;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import in.shopview.smartsavana.utilities.CustomProgressDialog;

import org.json.JSONObject;

/**
 * A JSON POST to the backend. Made through createCustomVolleyPostRequest, it shows a progress
 * dialog while a message is given, until the answer or the error comes.
 */
public class CustomVolleyPostRequest extends JsonObjectRequest {

    /**
     * Stays null when the factory was given an empty message, or when the public constructor is
     * used directly.
     */
    private CustomProgressDialog progressDialog;

    public CustomVolleyPostRequest(int method, String url, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // A single attempt of ApiData.REQUEST_TIMEOUT milliseconds: with zero retries, a timeout
        // goes straight to the error listener.
        setRetryPolicy(new DefaultRetryPolicy(ApiData.REQUEST_TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public static CustomVolleyPostRequest createCustomVolleyPostRequest(Context context, String message, String url,
                                                                        JSONObject jsonRequest,
                                                                        Response.Listener<JSONObject> listener,
                                                                        Response.ErrorListener errorListener) {
        CustomVolleyPostRequest request = new CustomVolleyPostRequest(Method.POST, url, jsonRequest, listener, errorListener);
        // An empty message means no dialog; a non-empty one only decides that a dialog opens.
        if (!message.isEmpty()) {
            request.progressDialog = new CustomProgressDialog(context);
            // The dialog opens when the request is built, so the caller must add the request to a
            // queue, or nothing will close the dialog.
            request.progressDialog.show();
        }
        return request;
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        // Dismissing before the listener runs lets the listener open its own dialog or leave the
        // screen.
        dismissProgress();
        super.deliverResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        dismissProgress();
        super.deliverError(error);
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
