/*
 * Static helpers that the Robolectric tests use to set up the test application and to read back
 * what a screen or a frame showed. Setup writes the default shared preferences, grants permissions
 * and saves a JPEG into the app's private imageDir. Reading goes through Robolectric shadows: the
 * main looper is idled after each click so posted work runs, popup menus are found among the
 * window roots, and a shadowed canvas records every drawn text. Reflection reaches private
 * members, so frame can run a drawFace that is not public.
 */
package com.solvovan.liveworldtime;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Test helpers: preferences, the saved background, dialogs, the popup menu and drawn text. */
final class Screens {

    static SharedPreferences prefs() {
        // These are the default preferences of the test application, the same store that
        // PreferenceManager's default preferences return in app code.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Read permission granted and remembered, as after the user allowed it once. */
    static void allowReading() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // commit writes synchronously, so the flag is stored before the test goes on; apply might
        // not have written it yet.
        prefs().edit().putBoolean("prefIsReadPermission", true).commit();
    }

    static File background() {
        // getDir creates imageDir when it is missing, so saveBackground can write the file at
        // once.
        return new File(new ContextWrapper(RuntimeEnvironment.getApplication()).getDir("imageDir", Context.MODE_PRIVATE), "background.jpg");
    }

    static void saveBackground(int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(background())) {
            // The blank bitmap only gives the picture its size; the tests check how a picture of,
            // for example, 940 x 470 gets scaled. Try-with-resources closes the stream even when
            // compress fails.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }

    /** Makes the default zone one where it is now 15 o'clock; the test class sets it back after. */
    static void afternoon() {
        // This picks the offset that turns the current UTC hour into 15 and keeps it in -12..11.
        // At UTC 20: 15-20+12 = 7, floorMod gives 7, minus 12 gives -5, so the zone is GMT-05:00.
        // At UTC 3: 12+12 = 24, floorMod gives 0, so the offset is -12 and 3-12 = -9 is 15 o'clock
        // on the day before.
        int hours = Math.floorMod(15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 12, 24) - 12;
        // %+03d always prints a sign and two digits, so -5 becomes "GMT-05:00".
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.ROOT, "GMT%+03d:00", hours)));
    }

    static void idle() {
        // This runs the tasks queued on the main looper that are due now, so handlers and
        // receivers act before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The frame that owner's drawFace draws on a 320 x 470 canvas. */
    static Canvas frame(Object owner) throws Exception {
        // This size is the 320 x 470 that WallpaperTest expects in its canvas descriptions.
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        // call looks only at methods declared on owner's own class, so drawFace must be declared
        // there and not only inherited.
        call(owner, "drawFace", new Class<?>[]{Canvas.class}, canvas);
        return canvas;
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static CharSequence message(Dialog dialog) {
        // findViewById gives null when the dialog has no platform message view, and getText then
        // throws.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    /** The list of the popup menu shown last. */
    static ListView popupList() {
        ListView list = null;
        // Later matches overwrite earlier ones, so the list comes from the last PopupWindow root
        // in the order getViewRootNames gives. The result is null when no popup root exists.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            if (name.startsWith("PopupWindow"))
                list = views(WindowManagerGlobal.getInstance().getRootView(name), ListView.class).get(0);
        }
        return list;
    }

    static List<Integer> popupItemIds() {
        ListView list = popupList();
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            ids.add(((MenuItem) list.getAdapter().getItem(i)).getItemId());
        return ids;
    }

    static MenuItem clickPopupItem(int id) {
        ListView list = popupList();
        // indexOf gives -1 for an id that is not shown, and getItem then fails.
        int position = popupItemIds().indexOf(id);
        // The item is read before the click, so it can still be returned if the click closes the
        // popup.
        MenuItem item = (MenuItem) list.getAdapter().getItem(position);
        list.performItemClick(null, position, id);
        idle();
        return item;
    }

    /** Every view of that type below view, in layout order. */
    static <T extends View> List<T> views(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        // isInstance also matches subclasses. The view comes before its children, which gives a
        // depth-first layout order.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                found.addAll(views(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    static List<String> texts(Canvas canvas) {
        List<String> texts = new ArrayList<>();
        // The shadow keeps one event per drawText call, in drawing order.
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++)
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        return texts;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField ignores superclasses and throws NoSuchFieldException for a field
        // declared there; setAccessible opens private fields.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Object call(Object owner, String name, Class<?>[] types, Object... args) throws Exception {
        // The types must match exactly, for example int.class and not Integer.class. invoke wraps
        // anything the method throws in an InvocationTargetException.
        Method method = owner.getClass().getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(owner, args);
    }
}
