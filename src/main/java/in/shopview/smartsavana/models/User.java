/*
 * Wraps a user record as a JSONObject and defines static key-name strings for reading it; no
 * method of this class reads those keys itself.
 */
package in.shopview.smartsavana.models;

import in.shopview.smartsavana.activities.ProfileScreen;

import org.json.JSONObject;

public class User {

    /**
     * Each constant is the JSON key for one user attribute; for example NAME holds "full_name".
     */
    public static String CUSTOMER_ID = "customer_id";
    public static String NAME = "full_name";
    public static String USERNAME = "username";
    public static String MOBILE = "mobile";
    public static String EMAIL = "email";
    public static String ADDRESS = "address";
    public static String PROFILE_IMAGE = "profile_image_url";
    public static String MOBILE_VERIFIED = "mobile_verified";
    public static String PROFESSION = "profession";
    public static String REGISTER_BY = "register_by";
    public static String societyid = "society_id";
    public static String residentId = "resident_id";
    public static String societyName = "society_name";
    public static String societyList = "society_list";

    private JSONObject userObject;

    /**
     * This constructor ignores its argument and leaves userObject null, so setUserObject or
     * setUserObjectFromString must run before getUserObjectString.
     */
    public User(ProfileScreen profileScreen) {
    }

    public User(JSONObject userObject) {
        this.userObject = userObject;
    }

    public JSONObject getUserObject() {
        return userObject;
    }

    public void setUserObject(JSONObject userObject) {
        this.userObject = userObject;
    }

    /**
     * The string is parsed before the assignment, so invalid JSON throws and leaves the previous
     * userObject in place.
     */
    public void setUserObjectFromString(String userObjectString) throws Exception {
        this.userObject = new JSONObject(userObjectString);
    }


    public String getUserObjectString() {
        return this.userObject.toString();
    }
}
