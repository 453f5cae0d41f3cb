package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.utilities.GlobalMethods;

/**
 * The society's newsletter: the portal's newsletter page for the society in prefs "societyid",
 * titled by the "title" extra when there is one (pushes send "News Letter").
 */
public class NewsLetterActivity extends BaseActivity {

    /** The portal's newsletter page, which takes the society's id. */
    static final String NEWSLETTER = "http://portal.example/web/newsletter.html?society_id=";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_letter);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = findViewById(R.id.webView);
        // Scripts on the newsletter page run only because JavaScript is turned on here.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links in this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // The society id is appended as is, e.g. society 12 loads newsletter.html?society_id=12.
        webView.loadUrl(NEWSLETTER + GlobalMethods.getFromSharedPreferences(this, "societyid"));
    }
}
