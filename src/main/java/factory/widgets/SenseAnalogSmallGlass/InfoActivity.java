/*
 * Displays the bundled info.html asset in a WebView with JavaScript and built-in zoom enabled and
 * InfoWebViewClient as its client, and attaches InfoCloseListener to the help button. It also
 * stores the application's display label in appLabel.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

public class InfoActivity extends Activity {
	private Button helpButton;
	String appLabel;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.infolayout);

		WebView mWebView = (WebView) findViewById(R.id.wv);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/info.html");
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.setWebViewClient(new InfoWebViewClient(this));

		helpButton = (Button) this.findViewById(R.id.bthelpfin);

		helpButton.setOnClickListener(new InfoCloseListener(this));
		PackageManager packMan = getPackageManager();
		ApplicationInfo applicationInformation;
		try {
			// Looks up this app's own package with no extra flags; if that throws
			// NameNotFoundException the info stays null and appLabel becomes (unknown).
			applicationInformation = packMan.getApplicationInfo(getPackageName(), 0);
		} catch (final PackageManager.NameNotFoundException e) {
			applicationInformation = null;
		}
		appLabel = (String) (applicationInformation != null ? packMan.getApplicationLabel(applicationInformation) : "(unknown)");
	}
}
