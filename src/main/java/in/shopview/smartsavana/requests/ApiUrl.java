/*
 * Holds fixed endpoint URL strings, with any query parameters written directly into the literal
 * rather than built at runtime.
 */
package in.shopview.smartsavana.requests;

public class ApiUrl {

    public static final String LOGIN = "https://api.example/Authorisation/Login";
    public static final String Test = "https://dev.example/kiosk_api/kiosk-search/COLOR_ITEM_LIST/12";
    public static final String Testsachioin = "http://school.example/restapi/login.php?user_name=user@mail.example&pwd=PASSWORD";
}
