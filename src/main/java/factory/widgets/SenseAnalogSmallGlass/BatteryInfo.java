/*
 * Copies the level, status, voltage and temperature from each battery-changed broadcast into the
 * private shared preferences file named by CountdownService.PREFS_NAME. Other code can then read
 * the latest reading from there. Intents with any other action are ignored, and any exception is
 * swallowed, so onReceive never throws.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;

public class BatteryInfo extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            // getAction returns null for an intent without an action. The exception this causes
            // here is caught below.
            if(intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED))
                {

                    SharedPreferences prefs = context.getSharedPreferences(CountdownService.PREFS_NAME, Context.MODE_PRIVATE);

                    if(prefs != null) {

                        SharedPreferences.Editor editor = prefs.edit();


                        // A missing level or voltage extra is stored as 0.
                        editor.putInt(CountdownService.BATTERY_LEVEL_KEY,
                                intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) );
                        // Defaults to an unknown status when the extra is missing.
                        editor.putInt(CountdownService.BATTERY_STATUS_KEY,
                                intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN) );
                        editor.putInt(CountdownService.BATTERY_VOLTAGE_KEY,
                                intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) );
                        // Temperature is stored under a literal key rather than a CountdownService
                        // constant. BatteryManager reports it in tenths of a degree Celsius.
                        editor.putInt("BATWIDG_TEMP",intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0));
                        // commit writes synchronously, so all four values are saved before
                        // onReceive returns.
                        editor.commit();
                    }
                }

        } catch(Exception ex){

        }//try
    }//on rec

}
