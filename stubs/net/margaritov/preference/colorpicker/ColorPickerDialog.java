// Stand-in for the colour picker dialog of net.margaritov's colour-picker preference (not served
// here): sliders for red, green and blue, and for alpha when made visible, start from the initial
// colour; a preview and, when enabled, the hex value show it; each new colour goes to the listener.
package net.margaritov.preference.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChanged(int color);
    }

    private final View preview;
    private final TextView hexValue;
    private final SeekBar alpha, red, green, blue;
    private OnColorChangedListener listener;

    /**
     * Colour is picked here with red, green and blue sliders, whereas the library's dialog uses a
     * hue bar and a saturation-value panel.
     */
    public ColorPickerDialog(Context context, int initialColor) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        preview = new View(context);
        layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, 120);
        hexValue = new TextView(context);
        hexValue.setVisibility(View.GONE);
        layout.addView(hexValue);
        alpha = addSlider(layout, Color.alpha(initialColor));
        alpha.setVisibility(View.GONE);
        red = addSlider(layout, Color.red(initialColor));
        green = addSlider(layout, Color.green(initialColor));
        blue = addSlider(layout, Color.blue(initialColor));
        setContentView(layout);
        showColor();
    }

    private SeekBar addSlider(LinearLayout layout, int value) {
        SeekBar slider = new SeekBar(getContext());
        slider.setMax(255);
        slider.setProgress(value);
        slider.setOnSeekBarChangeListener(this);
        layout.addView(slider);
        return slider;
    }

    private int getColor() {
        return Color.argb(alpha.getProgress(), red.getProgress(), green.getProgress(), blue.getProgress());
    }

    private void showColor() {
        preview.setBackgroundColor(getColor());
        hexValue.setText(String.format("#%08X", getColor()));
    }

    public void setAlphaSliderVisible(boolean visible) {
        alpha.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHexValueEnabled(boolean enabled) {
        hexValue.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        showColor();
        // Every slider move reports the colour at once, whereas the library's dialog reports it
        // only when its new-colour panel is tapped, and then dismisses itself.
        if (listener != null) listener.onColorChanged(getColor());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
