/*
 * Builds an alert dialog whose vertical layout holds a 96-pixel preview strip above three seek
 * bars: hue from 0 to 360 and saturation and value from 0 to 100. The constructor splits the
 * initial colour into HSV to place the bars. A change to any bar recolours the preview from
 * getColor, which rebuilds the colour from the bars' current progress. The positive button passes
 * that same colour to the callback.
 */
package factory.widgets.SenseAnalogSmallGlass;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Chooses a colour by hue, saturation and value, starting from the given colour; OK hands the
 * choice to the callback.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {
    private final ColorPickerCallback callback;
    private final View preview;
    final SeekBar hue, saturation, value;

    public ColorPickerDialog(Context context, ColorPickerCallback callback, int initialColor) {
        super(context);
        this.callback = callback;
        // colorToHSV gives hue in degrees but saturation and value as 0–1 fractions, hence the
        // scaling by 100 below; pure red gives 0, 1, 1 and so bars at 0, 100, 100.
        final float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 96);
        hue = addBar(layout, 360, hsv[0]);
        saturation = addBar(layout, 100, hsv[1] * 100);
        value = addBar(layout, 100, hsv[2] * 100);
        // Needed because addBar attaches each listener only after setting its progress, so no
        // change event colours the preview during construction; getColor also needs all three bars
        // to exist first.
        preview.setBackgroundColor(getColor());
        setTitle("Hue, saturation, value");
        setView(layout);
        setButton(BUTTON_POSITIVE, "OK", this);
        // With a null listener, Cancel only closes the dialog and the callback is not called.
        setButton(BUTTON_NEGATIVE, "Cancel", (DialogInterface.OnClickListener) null);
    }

    private SeekBar addBar(LinearLayout layout, int max, float progress) {
        final SeekBar bar = new SeekBar(getContext());
        bar.setMax(max);
        bar.setProgress(Math.round(progress));
        bar.setOnSeekBarChangeListener(this);
        layout.addView(bar);
        return bar;
    }

    int getColor() {
        return Color.HSVToColor(new float[] {hue.getProgress(), saturation.getProgress() / 100f, value.getProgress() / 100f});
    }

    public static boolean isGray(int color) {
        return Color.red(color) == Color.green(color) && Color.green(color) == Color.blue(color);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        preview.setBackgroundColor(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.onColorPicked(getColor());
    }
}
