package in.shopview.kit.utilities;

/**
 * The kit's endpoints. These first values are the test endpoints; ShopViewKit switches them to the
 * live ones (the "console" hosts) unless the host app passes mode "test".
 */
public class Constants {

    /**
     * Public, static and not final so that ShopViewKit can switch these at start. Read them only
     * after that switch.
     */
    public static String API_DOMAIN_BASE_URL = "https://dev.example/sapi/v3/";
    public static String SV_SEARCH_API_DOMAIN = "http://203.0.113.10/solr/sv-stores-dev/";
    public static String SV_PRODUCT_SEARCH_API_DOMAIN = "http://203.0.113.10/solr/sv-products-dev/";
    /** Suffix of the Firestore collections: the test and live chats and tokens are kept apart. */
    public static String FIREBASE_INSTANCE = "TEST";
    /** The calling source the host app names (options "calling_source"). */
    public static String CS = "";
}
