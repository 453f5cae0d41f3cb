/*
 * Loads the url extra into an in-app WebView with JavaScript enabled and shows the title extra in
 * the header.
 */
package in.shopview.kit.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;

/** A page of the store's site in the kit (an order's invoice): extras url, title and order_id. */
public class WebViewScreen extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kit_web_view);
        ((TextView) findViewById(R.id.webTitle)).setText(getIntent().getStringExtra("title"));
        WebView page = findViewById(R.id.webPage);
        page.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opening inside this WebView rather than handing them
        // to another app.
        page.setWebViewClient(new WebViewClient());
        page.loadUrl(getIntent().getStringExtra("url"));
    }

    public void onBackPress(View view) {
        finish();
    }
}
