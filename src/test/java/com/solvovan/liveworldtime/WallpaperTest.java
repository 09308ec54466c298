/*
 * These Robolectric tests cover the live-wallpaper engine of LiveWorldTimeWallpaper and, in one
 * test, MainActivity. Each test writes preferences, creates an engine, draws a frame through
 * Screens.frame, and checks the recorded texts, paints and canvas description. Private state such
 * as mAktTheme, mCalendar and the second-time fields is read or set by reflection. The clock runs
 * on while a frame is drawn, so expected times are formatted for a moment taken before the draw
 * and for one taken after it. Tests that move the default time zone rely on restoreZone to put it
 * back.
 */
package com.solvovan.liveworldtime;

import static com.solvovan.liveworldtime.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.service.wallpaper.WallpaperService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

    /**
     * This is taken when the test instance is built, and JUnit 4 builds one per test method, so it
     * holds the zone from before each test.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // @After also runs after a failed test, so the zone set by afternoon or by the Tokyo test
        // does not leak into later tests.
        TimeZone.setDefault(deviceZone);
    }

    private static WallpaperService.Engine engine() {
        WallpaperService.Engine engine = Robolectric.setupService(LiveWorldTimeWallpaper.class).onCreateEngine();
        // onCreateEngine does not call onCreate, so it is called here by hand with the engine's
        // own holder before any frame is drawn.
        engine.onCreate(engine.getSurfaceHolder());
        return engine;
    }

    private static String time(String pattern, String zone, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone(zone));
        return format.format(date);
    }

    /** True when texts hold the time of the zone, formatted as pattern, at the start or the end of the frame. */
    private static boolean showsTime(List<String> texts, String pattern, String zone, Date before) {
        // If drawing starts at 10:59:59.9 and ends at 11:00:00.1, the frame may show "10:59" or
        // "11:00", and either one passes.
        return texts.contains(time(pattern, zone, before)) || texts.contains(time(pattern, zone, new Date()));
    }

    @Test
    public void drawsTheClockWithTheSavedSettingsAndTheme() throws Exception {
        // in 12 h, 15 o'clock is drawn as 03 beside the PM marker
        afternoon();
        prefs().edit().putInt("prefAktTheme", 1).putInt("prefText24h", 0).putInt("prefTextColor", Color.BLUE)
                .putString("prefSecondCity", "Asia/Tokyo").commit();
        Object engine = engine();
        Date before = new Date();
        Canvas canvas = frame(engine);
        List<String> texts = texts(canvas);
        // No picture has been saved in this test, so the description must name the default_back
        // drawable.
        assertTrue(shadowOf(canvas).getDescription(), shadowOf(canvas).getDescription().contains("drawable/default_back"));
        assertTrue(texts.toString(), showsTime(texts, "hh:mm", TimeZone.getDefault().getID(), before));
        String zone = TimeZone.getDefault().getID();
        // indexOf gives -1 for whichever of the two times was not drawn, so max picks the index of
        // the one that was. For example, "03:14" at index 2 and an absent "03:15" give 2.
        int at = Math.max(texts.indexOf(time("hh:mm", zone, before)), texts.indexOf(time("hh:mm", zone, new Date())));
        // The paint of that one draw call, so the color and typeface checked are those of the
        // local time text.
        Paint timePaint = shadowOf(canvas).getDrawnTextEvent(at).paint;
        assertEquals(Color.BLUE, timePaint.getColor());
        assertEquals("fonts/lcd.ttf", shadowOf(timePaint.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(texts.contains("Day / Month"));
        assertTrue(texts.toString(), texts.contains("TOKYO"));
        assertTrue(texts.toString(), showsTime(texts, "hh:mm", "Asia/Tokyo", before));
        assertTrue(texts.toString(), texts.contains(time("a", "Asia/Tokyo", before).toUpperCase()) || texts.contains(time("a", "Asia/Tokyo", new Date()).toUpperCase()));
        String weekday = Calendar.getInstance().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        // The text must be the weekday followed by exactly four spaces and two digits, for example
        // "Monday    07".
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.matches(weekday + " {4}\\d\\d")));
        assertTrue(texts.toString(), texts.contains(time("dd/MM", TimeZone.getDefault().getID(), new Date())));

        // The same engine is drawn again without being rebuilt, so the new theme, 24 h mode, font
        // and city must come from the changed preferences.
        prefs().edit().putInt("prefAktTheme", 4).putInt("prefText24h", 1).putBoolean("prefShowSecond", false).putInt("prefFont", 5)
                .putString("prefSecondCity", "America/Argentina/Buenos_Aires").commit();
        canvas = frame(engine);
        texts = texts(canvas);
        assertFalse(texts.contains("Day / Month"));
        assertEquals("fonts/aladin.ttf", shadowOf(shadowOf(canvas).getDrawnTextEvent(0).paint.getTypeface()).getFontDescription().getFamilyName());
        // The expected label is the zone id without its first segment, upper-cased. "Asia/Tokyo"
        // gives "TOKYO" and "America/Argentina/Buenos_Aires" gives "ARGENTINA/BUENOS_AIRES".
        assertTrue(texts.toString(), texts.contains("ARGENTINA/BUENOS_AIRES"));
        assertTrue(texts.toString(), showsTime(texts, "HH:mm", "America/Argentina/Buenos_Aires", before));
        String month = Calendar.getInstance().getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        // The expected date line looks like "Monday 07. March", with the day of month taken in the
        // default zone.
        assertTrue(texts.toString(), texts.contains(weekday + " " + time("dd", TimeZone.getDefault().getID(), new Date()) + ". " + month));

        prefs().edit().putString("prefSecondCity", "").commit();
        // With an empty city, the label is expected to be the default locale's country name in
        // upper case.
        assertTrue(texts(frame(engine)).contains(Locale.getDefault().getDisplayCountry().toUpperCase()));
    }

    @Test
    public void savedPictureIsTheBackgroundAfterAPreferenceChange() throws Exception {
        Object engine = engine();
        // Before any picture is saved, the default drawable is scaled to the full 320 x 470
        // canvas.
        assertTrue(shadowOf(frame(engine)).getDescription().contains("drawable/default_back scaled to 320 x 470"));
        saveBackground(100, 200);
        prefs().edit().putInt("prefAktTheme", 2).commit();
        // The field changes to 2 on the same engine, so the engine follows preference changes
        // while it runs. The boxed 2 equals the field only if the field holds an int.
        assertEquals(2, field(engine, "mAktTheme"));
        String description = shadowOf(frame(engine)).getDescription();
        assertTrue(description, description.contains("background.jpg scaled to 320 x 470"));
    }

    @Test
    public void weekdayAndMonthAreThoseOfTheFrame() throws Exception {
        prefs().edit().putInt("prefAktTheme", 2).commit();
        Object engine = engine();
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        ((Calendar) field(engine, "mCalendar")).setTime(dayBefore.getTime());
        Calendar now = Calendar.getInstance();
        String expected = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) + " "
                + String.format(Locale.ROOT, "%02d", now.get(Calendar.DAY_OF_MONTH)) + ". "
                + now.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        assertTrue(texts(frame(engine)).contains(expected));
    }

    @Test
    public void firstRealOffsetSwitchesScrollingOnAndPansTheBackground() throws Exception {
        // Kept at the screen height of 470, this picture stays 940 wide, which is 620 px wider
        // than the 320-px canvas.
        saveBackground(940, 470);
        prefs().edit().putBoolean("prefScrollBack", true).commit();
        WallpaperService.Engine engine = engine();
        // A first call at xOffset 0.5 must not set the flag. The call at 0.25 sets it, and the
        // third call, back at 0.5, gives the pan for the next frame: 0.5 x 620 = 310, drawn at x =
        // -310.
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -160, 0);
        assertFalse(prefs().getBoolean("prefOffsetsChangedWorking", false));
        engine.onOffsetsChanged(0.25f, 0, 0.25f, 0, -80, 0);
        assertTrue(prefs().getBoolean("prefOffsetsChangedWorking", false));
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, -160, 0);
        // the picture keeps its aspect ratio at the screen height: 940 wide, half of 620 px panned
        assertTrue(shadowOf(frame(engine)).getDescription().contains("background.jpg scaled to 940 x 470 with filter true at (-310,0)"));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheScrolledPictureIsStretchedToTheScreen() throws Exception {
        saveBackground(940, 470);
        prefs().edit().putBoolean("prefScrollBack", true).commit();
        String description = shadowOf(frame(engine())).getDescription();
        // The frame is still drawn on the 320 x 470 canvas from Screens.frame, but in landscape
        // the picture is expected at 470 x 320. It is stretched rather than kept at its 2:1 ratio.
        assertTrue(description, description.contains("background.jpg scaled to 470 x 320"));
    }

    @Test
    public void timeZoneBroadcastMovesTheCalendar() throws Exception {
        WallpaperService.Engine engine = engine();
        engine.onVisibilityChanged(true);
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The default zone is changed before the broadcast, so the engine can only pick up Tokyo
        // by reading the default zone when the broadcast arrives.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // The broadcast is delivered on the main looper, so the receiver runs only after idle.
        idle();
        assertEquals("Asia/Tokyo", ((Calendar) field(engine, "mCalendar")).getTimeZone().getID());
    }

    @Test
    public void secondTimeIsThatOfTheSecondZoneIn12And24HourFormat() throws Exception {
        // theme 1 in 12 h draws through showSecondTime1, theme 4 in 24 h through showSecondTime2
        for (int theme : new int[]{1, 4}) {
            prefs().edit().putString("prefSecondCity", "Asia/Kolkata").putInt("prefAktTheme", theme).putInt("prefText24h", theme == 1 ? 0 : 1).commit();
            // A fresh engine and a fresh MainActivity are built for each theme, so both read the
            // preferences just written, and both are drawn through their own drawFace.
            for (Object owner : new Object[]{engine(), Robolectric.buildActivity(MainActivity.class).setup().get()}) {
                Date before = new Date();
                List<String> texts = texts(frame(owner));
                assertTrue(owner + " " + texts, showsTime(texts, theme == 1 ? "hh:mm" : "HH:mm", "Asia/Kolkata", before));
            }
        }
        Object[] owners = {engine(), Robolectric.buildActivity(MainActivity.class).setup().get()};
        int[][] cases = {{0, 5}, {11, 59}, {12, 0}, {15, 7}};
        // For example, 0:05 gives "12:05 AM", 12:00 gives "12:00 PM" and 15:07 gives "03:07 PM".
        // These expectations need mSecondHour and mSecondMinute to print with two digits each.
        String[] expected = {"12:05 AM", "11:59 AM", "12:00 PM", "03:07 PM"};
        for (Object owner : owners) {
            for (int i = 0; i < cases.length; i++) {
                call(owner, "Convert24To12System", new Class<?>[]{int.class, int.class}, cases[i][0], cases[i][1]);
                assertEquals(expected[i], field(owner, "mSecondHour") + ":" + field(owner, "mSecondMinute") + " " + field(owner, "mAMPMtext"));
            }
        }
    }
}
