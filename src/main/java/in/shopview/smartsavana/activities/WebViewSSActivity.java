package in.shopview.smartsavana.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.shopview.smartsavana.R;

/**
 * Shows the page at the "url" extra, titled by the "title" extra when there is one. Callers send
 * a pdf ("type" "pdf") already wrapped in the viewer's URL.
 */
public class WebViewSSActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_ss);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitle(title);
        }
        WebView webView = findViewById(R.id.webView);
        // Scripts on the loaded page run only because JavaScript is turned on.
        webView.getSettings().setJavaScriptEnabled(true);
        // Keeps followed links inside this WebView instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        // The "url" extra is loaded exactly as the caller built it.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
