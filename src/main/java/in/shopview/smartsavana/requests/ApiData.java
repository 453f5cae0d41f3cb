/*
 * Holds the Basic-auth user and password and the 30000 ms request timeout.
 */
package in.shopview.smartsavana.requests;

public class ApiData {


    public static final String USER = "API_USER";
    public static final String PASSWORD = "API_PASSWORD";
    public static final int REQUEST_TIMEOUT = 30000;
}
