/*
 * Screen for choosing a weather location for one widget. onCreate loads a banner ad, reads the
 * widget id and the current location name and code from the extras, and wires the search and close
 * buttons to listener objects. Search results are collected in the static pendingLocations list.
 * showLocationPicker turns that list into a dialog of strings with the first "wc:" removed,
 * empties the list, and hides the soft keyboard. A LocationSelectListener, given the displayed
 * strings, handles the item the user picks.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FindWeatherLocation extends Activity {

    TextView titleView;
    Button searchButton;
    EditText locationInput;
    int widgetId;
    ProgressDialog progressDialog = null;
    /**
     * Static, so it is shared across instances and outlives any one activity. showLocationPicker
     * clears it after copying, so each batch is shown once. Its elements must be Strings, or the
     * cast there fails.
     */
    static ArrayList pendingLocations = new ArrayList();
    String selectedLocation;
    Context context = this;
    /**
     * A field initializer may use this, so the listener is created when the activity object is
     * constructed, before onCreate.
     */
    private View.OnClickListener buttonClickListener = new SearchClickListener(this);
    Handler handler = new SearchDoneHandler(this);

    TextView locationNameView;
    TextView locationCodeView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weatherlocate);

        AdView adView = (AdView)this.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());

        Bundle extras = getIntent().getExtras();

        // An absent "appWidgetId" extra gives 0.
        widgetId = getIntent().getExtras().getInt("appWidgetId", 0);

        titleView = (TextView) findViewById(R.id.TextView01);

        searchButton = (Button) findViewById(R.id.Button01);
        searchButton.setOnClickListener(buttonClickListener);

        locationInput = (EditText) findViewById(R.id.EditText01);

        locationNameView = (TextView) findViewById(R.id.TextViewLocation );
        locationCodeView = (TextView) findViewById(R.id.TextViewCode);
        try {
            String loc = extras.getString("weatherName");
            String code = extras.getString("weatherCode");
            // Calling toString on a null string throws NullPointerException. A missing code or
            // name therefore lands in the catch block, which shows placeholder texts.
            locationCodeView.setText(code.toString());
            locationNameView.setText(loc.toString());

        }catch( NullPointerException npe) {
            // If the code was found but the name was null, the code that was already set is still
            // replaced by the placeholder.
            locationCodeView.setText("Location Code");
            locationNameView.setText("Location Name");
            npe.printStackTrace();
        }
        Button cancel = (Button) findViewById(R.id.wlclose);
        cancel.setOnClickListener(new LocationCancelListener(this) );

    }

    public final void showLocationPicker() {
        // Copies the list before clearing it, so the dialog works from its own array.
        final Object[] locs =  pendingLocations.toArray();
        String[] locations = new String[locs.length];

        for(int i=0;i<locs.length;i++)
            locations[i] = ((String) locs[i]).replaceFirst("wc:", "");

        pendingLocations.clear();

        AlertDialog.Builder builder = new AlertDialog.Builder(FindWeatherLocation.this);
        builder.setTitle("Pick an item");
        // The listener gets the same stripped strings the dialog shows, so the tapped index maps
        // into that array.
        builder.setItems(locations, new LocationSelectListener(this,locations));
        AlertDialog dialog = builder.create();
        dialog.show();

        InputMethodManager imm = (InputMethodManager)getSystemService(
                                 Context.INPUT_METHOD_SERVICE);
        // The window token of titleView is enough to close the keyboard left open by typing the
        // search.
        imm.hideSoftInputFromWindow(titleView.getWindowToken(), 0);
    }
}
