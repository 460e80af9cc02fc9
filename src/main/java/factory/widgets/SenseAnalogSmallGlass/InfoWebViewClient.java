package factory.widgets.SenseAnalogSmallGlass;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the info page's links inside its own WebView rather than in a browser.
 */
final class InfoWebViewClient extends WebViewClient {
    final InfoActivity activity;

    InfoWebViewClient(final InfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        // true tells the WebView the load is handled here, and loadUrl has already started it in
        // this view.
        return true;
    }
}
