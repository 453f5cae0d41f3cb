package in.shopview.smartsavana.utilities;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A java.net CookieHandler that keeps its cookies in WebKit's cookie manager, so that the app's
 * own connections and its WebViews share one set of cookies. Set-Cookie headers of a response
 * are stored there (as the policy allows); a request gets the stored cookies of its URL.
 */
public class WebkitCookieManagerProxy extends CookieManager {

    /**
     * The WebKit singleton, fetched once when the proxy is built.
     */
    private final android.webkit.CookieManager webkit = android.webkit.CookieManager.getInstance();

    public WebkitCookieManagerProxy(CookieStore store, CookiePolicy policy) {
        super(store, policy);
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> header : responseHeaders.entrySet()) {
            if ("Set-Cookie".equalsIgnoreCase(header.getKey()) || "Set-Cookie2".equalsIgnoreCase(header.getKey())) {
                for (String cookie : header.getValue()) {
                    // Each header value is one cookie string, set for the full URL of the
                    // response.
                    webkit.setCookie(uri.toString(), cookie);
                }
            }
        }
        // The base CookieStore is still filled as the policy allows; get below reads only WebKit.
        super.put(uri, responseHeaders);
    }

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // Request headers are ignored; the answer is only WebKit's cookies for this URL, as one
        // Cookie header.
        String cookies = uri == null ? null : webkit.getCookie(uri.toString());
        // An empty map adds no Cookie header.
        return cookies == null || cookies.isEmpty() ? Collections.<String, List<String>>emptyMap()
                : Collections.singletonMap("Cookie", Collections.singletonList(cookies));
    }
}
