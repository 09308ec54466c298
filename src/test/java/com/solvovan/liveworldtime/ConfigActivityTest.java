/*
 * Drives ConfigActivity under Robolectric through its dialogs and buttons and checks what reaches
 * the default preferences. The colour test changes only the green channel in each picker, then
 * compares the preview swatch and the stored int. The choice test picks a font, skin, hour mode,
 * zone and seconds switch. The last test runs the round trip from MainActivity's settings menu and
 * the unsaved-changes question shown on Back. Preferences persist across starts within one test,
 * and later steps rely on that.
 */
package com.solvovan.liveworldtime;

import static com.solvovan.liveworldtime.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import net.margaritov.preference.colorpicker.ColorPickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    /**
     * setup runs create, start and resume, so views and stored settings are loaded before the test
     * touches them.
     */
    private static ConfigActivity start() {
        return Robolectric.buildActivity(ConfigActivity.class).setup().get();
    }

    /**
     * Each swatch shows its colour as a ColorDrawable background, and the colour is read from
     * there.
     */
    private static int color(Activity activity, int previewId) {
        return ((ColorDrawable) activity.findViewById(previewId).getBackground()).getColor();
    }

    /**
     * idle runs after the press so the dialog's effects are in place before the next assertion.
     */
    private static void ok(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void eachColourIsPickedShownSavedAndDefaultRestoresTheResourceColours() {
        // Only the text colour is stored before start, so that swatch shows red while the others
        // fall back to the resource colours.
        prefs().edit().putInt("prefTextColor", Color.RED).commit();
        ConfigActivity activity = start();
        // a stored 0 means the resource colour
        int back = ContextCompat.getColor(activity, R.color.back_color1);
        int text = ContextCompat.getColor(activity, R.color.text_color);
        int border = ContextCompat.getColor(activity, R.color.colorBorder);
        assertEquals(back, color(activity, R.id.iv_back_color));
        assertEquals(Color.RED, color(activity, R.id.iv_text_color));

        // Each row holds the picker button, its preview swatch and the colour that swatch starts
        // with.
        int[][] colours = {
                {R.id.btn_back_color, R.id.iv_back_color, back},
                {R.id.btn_text_color, R.id.iv_text_color, Color.RED},
                {R.id.btn_text_color_small, R.id.iv_text_color_small, text},
                {R.id.btn_text_color_date, R.id.iv_text_color_date, text},
                {R.id.btn_border_color, R.id.iv_color_border, border}};
        for (int[] colour : colours) {
            click(activity, colour[0]);
            ColorPickerDialog picker = (ColorPickerDialog) latestDialog();
            // The test takes the third SeekBar in the picker's view tree as the green channel.
            SeekBar green = views(picker.getWindow().getDecorView(), SeekBar.class).get(2);
            green.setProgress(0x34);
            // Only the green byte changes: red 0xFFFF0000 becomes 0xFFFF3400, the value later
            // expected for prefTextColor.
            int picked = (colour[2] & 0xFFFF00FF) | 0x3400;
            assertEquals(picked, color(activity, colour[1]));
            picker.dismiss();
        }
        // Picked colours only reach preferences through OK, which writes all five.
        click(activity, R.id.btn_ok);
        assertEquals((back & 0xFFFF00FF) | 0x3400, prefs().getInt("prefBackColor", 0));
        assertEquals(0xFFFF3400, prefs().getInt("prefTextColor", 0));
        assertEquals((text & 0xFFFF00FF) | 0x3400, prefs().getInt("prefTextColorSmall", 0));
        assertEquals((text & 0xFFFF00FF) | 0x3400, prefs().getInt("prefTextColorDate", 0));
        assertEquals((border & 0xFFFF00FF) | 0x3400, prefs().getInt("prefBorderColor", 0));

        // A fresh start loads the saved colours; Default then restores the resource colours in the
        // previews before OK stores them.
        activity = start();
        click(activity, R.id.btn_default);
        assertEquals(back, color(activity, R.id.iv_back_color));
        assertEquals(text, color(activity, R.id.iv_text_color));
        assertEquals(border, color(activity, R.id.iv_color_border));
        click(activity, R.id.btn_ok);
        assertEquals(back, prefs().getInt("prefBackColor", 0));
    }

    @Test
    public void fontSkin24hZoneAndSecondsAreChosenAndSaved() throws Exception {
        // Storing 7 checks that any value above 1 still shows as 24 h.
        prefs().edit().putInt("prefText24h", 7).commit();
        ConfigActivity activity = start();
        // stored values above 1 count as 24 h
        assertEquals("24 h", ((Button) activity.findViewById(R.id.btn_text_24h_info)).getText().toString());

        click(activity, R.id.btn_fonts);
        Dialog fonts = latestDialog();
        fonts.findViewById(R.id.radio_font5).performClick();
        ok(fonts);
        // assertSame requires the activity's own typeface object, read by reflection, not just an
        // equal one.
        assertSame(field(activity, "TEXT_TYPEFACE_5"), ((TextView) activity.findViewById(R.id.tv_fonts)).getTypeface());

        click(activity, R.id.btn_skin);
        latestDialog().findViewById(R.id.imgbtn_theme3).performClick();
        assertEquals(R.drawable.preview_standart_invisible,
                shadowOf(((ImageView) activity.findViewById(R.id.iv_skin)).getDrawable()).getCreatedFromResId());

        click(activity, R.id.btn_text_24h_info);
        Dialog hours = latestDialog();
        ListView choices = ((AlertDialog) hours).getListView();
        // Item 0 is 12 h, which is stored as 0.
        choices.performItemClick(null, 0, 0);
        ok(hours);
        assertEquals("12 h", ((Button) activity.findViewById(R.id.btn_text_24h_info)).getText().toString());

        Spinner zones = activity.findViewById(R.id.availableID);
        // The spinner position is taken as the index in TimeZone.getAvailableIDs, so the test
        // assumes the spinner lists the zones in that order.
        zones.setSelection(Arrays.asList(java.util.TimeZone.getAvailableIDs()).indexOf("Asia/Tokyo"));
        idle();
        ((SwitchCompat) activity.findViewById(R.id.switch_seconds)).setChecked(false);

        click(activity, R.id.btn_ok);
        // All five choices reach preferences only through OK.
        assertEquals(5, prefs().getInt("prefFont", 0));
        assertEquals(3, prefs().getInt("prefAktTheme", 0));
        assertEquals(0, prefs().getInt("prefText24h", -1));
        assertEquals("Asia/Tokyo", prefs().getString("prefSecondCity", ""));
        assertFalse(prefs().getBoolean("prefShowSecond", true));
    }

    @Test
    public void okReturnsToTheMainScreenWhichReloadsAndBackAsksAboutUnsavedChanges() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The settings popup item starts ConfigActivity for a result, and that intent is reused to
        // build the config screen.
        main.findViewById(R.id.btn_settings).performClick();
        clickPopupItem(R.id.popup_settings);
        ShadowActivity.IntentForResult settings = shadowOf(main).getNextStartedActivityForResult();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, settings.intent).setup().get();
        click(config, R.id.btn_skin);
        latestDialog().findViewById(R.id.imgbtn_theme2).performClick();
        click(config, R.id.btn_ok);
        assertTrue(config.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        assertEquals("ok_clicked", shadowOf(config).getResultIntent().getStringExtra("result"));
        // The result is handed back to MainActivity, which reloads its settings and now holds
        // theme 2.
        shadowOf(main).receiveResult(settings.intent, Activity.RESULT_OK, shadowOf(config).getResultIntent());
        idle();
        assertEquals(2, field(main, "mAktTheme"));

        // With nothing changed, Back finishes at once without asking.
        config = start();
        config.onBackPressed();
        assertTrue(config.isFinishing());

        // Both answers to the unsaved-changes question are tried, each after choosing theme 4.
        for (int answer : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            config = start();
            click(config, R.id.btn_skin);
            latestDialog().findViewById(R.id.imgbtn_theme4).performClick();
            config.onBackPressed();
            Dialog ask = latestDialog();
            assertEquals(config.getString(R.string.txt_not_saved), message(ask));
            ((AlertDialog) ask).getButton(answer).performClick();
            idle();
            assertTrue(config.isFinishing());
            boolean yes = answer == DialogInterface.BUTTON_POSITIVE;
            // Yes stores 4; No keeps the 2 saved earlier in this test and returns RESULT_CANCELED.
            assertEquals(yes ? 4 : 2, prefs().getInt("prefAktTheme", 0));
            assertEquals(yes ? Activity.RESULT_OK : Activity.RESULT_CANCELED, shadowOf(config).getResultCode());
        }
    }
}
