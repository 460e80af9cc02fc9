/*
 * Configuration screen for one widget. onCreate fills the check boxes, three colour swatches and
 * an update-interval field from values in the launching intent's extras. It also sets a cancelled
 * result carrying the widget id up front. Three buttons open a ColorPickerDialog seeded with the
 * current hour, minute or other colour, and the static selectedButton records which one was
 * pressed so onColorPicked knows where the choice goes. Each pick updates the swatch, saves the
 * colour in the "prefs" shared preferences under a key ending in the widget id, and picks white or
 * black text by the colour's brightness. Ok, Cancel, both launcher buttons and the weather
 * location button are handled by separate listener objects that are given this activity.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class CountdownConfiguration extends Activity implements View.OnClickListener, ColorPickerCallback {

    Context context = this;
    TextView hrView, minView, otherView;

    /**
     * Static, so it is shared by every instance of this activity. onClick must set it before the
     * dialog calls back. While it is still 0, onColorPicked matches no branch and does nothing.
     */
    private static int selectedButton = 0; // 1=hours 2=minutes 3=other

    /**
     * The colours are held as longs because the extras carry them as longs. Every use casts them
     * to int, which keeps the low 32 ARGB bits.
     */
    private long hrColor;
    private long minColor;
    private long otherColor;
    /**
     * Used both in the result intent and as the suffix of every colour preference key written
     * below.
     */
    int widgetId;
    /**
     * The colour whose brightness chose a label's text contrast last: each label's own colour at
     * start, then each picked one.
     */
    private int color = 0xFF404040;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.configuration);

        Bundle extras = getIntent().getExtras();

        CheckBox chk1 = (CheckBox) this.findViewById(R.id.check1);
        // getLong returns 0 for a missing key, so an absent flag unchecks the box, as does any
        // value other than 1. The Long is unboxed when compared with 1, so the values are
        // compared, not references.
        Long check = Long.valueOf(extras.getLong("checked"));

        // 1 = true 0 = false
        if (check == 1)
            chk1.setChecked(true);
        else
            chk1.setChecked(false);

        CheckBox chkSys = (CheckBox) this.findViewById(R.id.checksys);
        // Every flag below follows the same rule: a key missing from the extras reads as 0 and
        // leaves its box unchecked.
        Long checksys = Long.valueOf(extras.getLong("checkedsys"));

        if (checksys == 1)
            chkSys.setChecked(true);
        else
            chkSys.setChecked(false);


        CheckBox chkF = (CheckBox) this.findViewById(R.id.checkbattempf);
        Long checkbattf = Long.valueOf(extras.getLong("checkedbattempf"));

        if (checkbattf == 1)
            chkF.setChecked(true);
        else
            chkF.setChecked(false);

        //Next Alarm
        CheckBox chkNextAlarm = (CheckBox) this.findViewById(R.id.checknextalarm);
        Long checkNext = Long.valueOf(extras.getLong("checkednextalarm"));

        // true = on
        if (checkNext == 1)
            chkNextAlarm.setChecked(true);
        else
            chkNextAlarm.setChecked(false);


        CheckBox chkMoonPhase = (CheckBox) this.findViewById(R.id.checkmoonphase);
        Long checkMoon = Long.valueOf(extras.getLong("checkedmoonphase"));

        // true = on
        if (checkMoon == 1)
            chkMoonPhase.setChecked(true);
        else
            chkMoonPhase.setChecked(false);




        //Weather
        CheckBox chkweather = (CheckBox) this.findViewById(R.id.checkweatherenable);
        Long checkweather = Long.valueOf(extras.getLong("checkedweatherenabled"));

        // true = on
        if (checkweather == 1)
            chkweather.setChecked(true);
        else
            chkweather.setChecked(false);

        // For weather Fahrenheit
        CheckBox chkweatherF = (CheckBox) this.findViewById(R.id.checkweathertempf);
        Long checkweatherF = Long.valueOf(extras.getLong("checkedweathertempf"));

        // true = farenheit
        if (checkweatherF == 1)
            chkweatherF.setChecked(true);
        else
            chkweatherF.setChecked(false);




        CheckBox chkcolor = (CheckBox) this.findViewById(R.id.checksamecolor);
        Long checkcolor = Long.valueOf(extras.getLong("checkedsamecolor"));

        // true = on
        if (checkcolor == 1)
            chkcolor.setChecked(true);
        else
            chkcolor.setChecked(false);

        //Weather Forecast Alter
        CheckBox chkforecast = (CheckBox) this.findViewById(R.id.forecastalter);
        // This key and "sunsetriseshow" below have no "checked" prefix, so any caller must use
        // these exact names.
        Long checkforecast = Long.valueOf(extras.getLong("forecastalter"));

        // true = on
        if (checkforecast == 1)
            chkforecast.setChecked(true);
        else
            chkforecast.setChecked(false);

        // Sunset / Sunrise
        CheckBox chksunset = (CheckBox) this.findViewById(R.id.sunsetrise);
        Long checksunset = Long.valueOf(extras.getLong("checkedsunsetrise"));

        // true = on
        if (checksunset == 1)
            chksunset.setChecked(true);
        else
            chksunset.setChecked(false);

        // Sunset / Sunrise Show
        CheckBox chkSunriseShow = (CheckBox) this.findViewById(R.id.sunsetriseshow);
        Long chcksunriseshow = Long.valueOf(extras.getLong("sunsetriseshow"));

        // true = on
        if (chcksunriseshow == 1)
            chkSunriseShow.setChecked(true);
        else
            chkSunriseShow.setChecked(false);




        // Get color
        hrColor = extras.getLong("colwheelhr");
        // A missing colour extra reads as 0. As an ARGB int, 0 is fully transparent black.
        minColor = extras.getLong("colwheelmin");
        otherColor = extras.getLong("colorother");

        //Set weather update timer
        EditText wt = (EditText) findViewById(R.id.EditTextUpdateInterval);
        try {

            // Concatenating with "" turns the int into its decimal text. A missing key shows as
            // "0", not as an empty field.
            String updateInterval = extras.getInt("weatherUpdatedtimer") + "";
            wt.setText(updateInterval);
        }catch( NullPointerException npe) {
            wt.setText("");
            npe.printStackTrace();
        }
        hrView = (TextView) findViewById(R.id.TextView01);
        minView = (TextView) findViewById(R.id.TextView02);
        otherView = (TextView) findViewById(R.id.TextView03);

        Intent launchIntent = getIntent();
        Bundle bundle = launchIntent.getExtras();
        // A widget id missing from the extras yields INVALID_APPWIDGET_ID.
        widgetId = bundle.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);

        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Setting RESULT_CANCELED with the id up front means that leaving by Back, or by any path
        // that never sets another result, reports the configuration as cancelled to the widget
        // host.
        setResult(RESULT_CANCELED, resultIntent);

        TextView tv1 = (TextView) this.findViewById(R.id.TextView01);
        // The cast keeps the low 32 bits. For example, long 0xFFFF0000 becomes int -65536, which
        // is opaque red.
        tv1.setBackgroundColor((int)hrColor);

        TextView tv2 = (TextView) this.findViewById(R.id.TextView02);
        tv2.setBackgroundColor((int)minColor);

        TextView tv3 = (TextView) this.findViewById(R.id.TextView03);
        tv3.setBackgroundColor((int)otherColor);

        // hsv is reused on every pass, because colorToHSV overwrites all three entries each time.
        float[] hsv = new float[3];
        TextView[] labels = {hrView, minView, otherView};
        long[] labelColors = {hrColor, minColor, otherColor};
        for (int i = 0; i < labels.length; i++) {
            // Sets the color field to each label colour in turn, so after the loop it holds
            // otherColor.
            color = (int) labelColors[i];
            Color.colorToHSV(color, hsv);

            if (ColorPickerDialog.isGray(color)) {
                hsv[1] = 0;
            }
            // A brightness value below one half gets white text, and anything else gets black. For
            // example, 0xFF404040 has value 64/255 ≈ 0.25, so its text is white.
            if (hsv[2] < 0.5) {
                labels[i].setTextColor(0xFFFFFFFF);
            } else {
                labels[i].setTextColor(0xFF000000);
            }
        }


        Button btHr = (Button) findViewById(R.id.Button01);
        btHr.setOnClickListener(this);

        Button btMin = (Button) findViewById(R.id.Button02);
        btMin.setOnClickListener(this);

        Button btOther = (Button) findViewById(R.id.Button03);
        btOther.setOnClickListener(this);

        Button ok = (Button) findViewById(R.id.okbutton);
        // These buttons go to their own listener objects instead of onClick. Each listener holds
        // this activity.
        ok.setOnClickListener(new OkButtonListener(this));
        Button cancel = (Button) findViewById(R.id.cancelbutton);
        cancel.setOnClickListener(new CancelButtonListener(this));

        Button btLauncher = (Button) findViewById(R.id.btlauncher);
        btLauncher.setOnClickListener(new LauncherButtonListener(this));

        Button btLauncherMins = (Button) findViewById(R.id.btlauncherMins);
        btLauncherMins.setOnClickListener(new LauncherMinsButtonListener(this));

        Button bfindwl = (Button) findViewById(R.id.btnweatherlocation);
        bfindwl.setOnClickListener(new WeatherLocationButtonListener(this));


    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);

    }



    @Override
    public void onClick(View v) {
        // The three ids are distinct, so at most one branch runs. Each branch records its target
        // before showing a picker that is seeded with that target's colour and uses this activity
        // as its callback.
        if (v.getId() == (R.id.Button01)) {
            selectedButton = 1;
            ColorPickerDialog cod = new ColorPickerDialog(this, this,
                    (int) hrColor);
            cod.show();
        }
        if (v.getId() == (R.id.Button02)) {
            selectedButton = 2;
            ColorPickerDialog cod = new ColorPickerDialog(this, this,
                    (int) minColor);
            cod.show();
        }
        if (v.getId() == (R.id.Button03)) {
            selectedButton = 3;
            ColorPickerDialog cod = new ColorPickerDialog(this, this,
                    (int) otherColor);
            cod.show();
        }
    }

    /**
     * Callback from ColorPickerDialog, where selectedButton chooses the swatch, the field and the
     * preference key that receive the colour. The parameter hides the color field, which is why
     * this.color is written explicitly.
     */
    @Override
    public final void onColorPicked(int color) {
        if (selectedButton == 1) {
            TextView tv = hrView;
            this.color = color;
            hrColor = color;
            tv.setBackgroundColor(color);

            // Keys end in the widget id, so colorhr with widget 7 becomes "colorhr7". Each widget
            // instance therefore keeps its own colours.
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("colorhr" + widgetId, color);

            editor.commit();

            float[] hsv = new float[3];
            Color.colorToHSV(this.color, hsv);

            // Uses the same brightness cut-off as onCreate, but without the gray check done there.
            if (hsv[2] < 0.5) {
                hrView.setTextColor(0xFFFFFFFF);
            }else {
                hrView.setTextColor(0xFF000000);
            }
        }

        if (selectedButton == 2) {
            // Looked up by id again. R.id.TextView02 is the same view that onCreate stored in
            // minView.
            TextView tv = (TextView) findViewById(R.id.TextView02);
            this.color = color;
            minColor = color;
            tv.setBackgroundColor(color);
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);


            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("colormin" + widgetId, color);

            editor.commit();

            float[] hsv = new float[3];
            Color.colorToHSV(this.color, hsv);

            if (hsv[2] < 0.5) {
                minView.setTextColor(0xFFFFFFFF);
            } else {
                minView.setTextColor(0xFF000000);
            }

        }
        // The branches are not chained with else, but selectedButton holds one value, so only one
        // branch runs per pick.
        if (selectedButton == 3) {
            TextView tv = (TextView) findViewById(R.id.TextView03);
            this.color = color;
            otherColor = color;
            tv.setBackgroundColor(color);
            SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();

            editor.putInt("colorother" + widgetId, color);


            editor.commit();

            float[] hsv = new float[3];
            Color.colorToHSV(this.color, hsv);

            if (hsv[2] < 0.5) {
                otherView.setTextColor(0xFFFFFFFF);
            } else {
                otherView.setTextColor(0xFF000000);
            }
        }

    }


}
