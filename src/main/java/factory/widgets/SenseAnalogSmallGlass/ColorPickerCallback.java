package factory.widgets.SenseAnalogSmallGlass;

/**
 * Receives the colour chosen in ColorPickerDialog.
 */
public interface ColorPickerCallback {
    /**
     * color is fully opaque, as HSVToColor builds it without alpha.
     */
    void onColorPicked(int color);
}
