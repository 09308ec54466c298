/*
 * Exercises MainActivity under Robolectric end to end. It covers the preview drawn into the
 * private canvas, the dialogs at start, dragging and sizing the clock, and the OK path to the live
 * wallpaper picker. It also covers the settings popup with the crop, gallery and settings screens
 * it starts, and the donation flow. Results of started activities are fed back with receiveResult,
 * then the test checks what landed in imageDir and in the default preferences. Two After methods
 * undo process-wide state: the default time zone, the billing paid flag and the billing singleton.
 */
package com.solvovan.liveworldtime;

import static com.solvovan.liveworldtime.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.canhub.cropper.CropImage;
import com.canhub.cropper.CropImageActivity;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The device's system wallpaper, which Robolectric's WallpaperManager does not hand out. */
    @Implements(WallpaperManager.class)
    public static class SystemWallpaperShadow extends ShadowWallpaperManager {
        /**
         * Wraps the bitmap stored for FLAG_SYSTEM as a drawable, or returns null when none was
         * set, so MainActivity can read what setBitmap stored.
         */
        @Implementation
        protected Drawable getDrawable() {
            Bitmap bitmap = getBitmap(WallpaperManager.FLAG_SYSTEM);
            return bitmap == null ? null : new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), bitmap);
        }
    }

    /**
     * Captured when the test instance is created, before the test can change the default zone.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        // TimeZone.setDefault is process-wide, so a zone set in one test would otherwise leak into
        // the next.
        TimeZone.setDefault(deviceZone);
    }

    @After
    public void unpaid() throws Exception {
        // The donation test turns paid on, so it is switched back off here and each test starts
        // unpaid.
        BillingClient.setPaidForTest(false);
        // one billing service per process: the next test's application gets its own
        java.lang.reflect.Field instance = MyBillingService.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The preview canvas is private; reading it by reflection lets the test check the shadow's
     * description and the drawn texts.
     */
    private static Canvas canvas(MainActivity activity) throws Exception {
        return (Canvas) field(activity, "canvas");
    }

    @Test
    public void previewDrawsClockOverDefaultBackgroundAndAsksForPermission() throws Exception {
        // system in 12 h: at 15 o'clock the main time reads 03 beside PM, the second time in 24 h 15
        afternoon();
        prefs().edit().putInt("prefText24h", 1).commit();
        // The time is formatted both before and after start, so a minute that turns over during
        // start still matches one of them.
        SimpleDateFormat hhmm = new SimpleDateFormat("hh:mm", Locale.getDefault());
        String before = hhmm.format(new Date());
        MainActivity activity = start();
        Canvas canvas = canvas(activity);
        // The shadow canvas description names each drawable drawn, here the default background.
        assertTrue(shadowOf(canvas).getDescription().contains("drawable/default_back"));
        assertTrue(texts(canvas).toString(), texts(canvas).contains(before) || texts(canvas).contains(hhmm.format(new Date())));
        // allowReading was not called, so the first dialog at start asks for permission.
        assertEquals(activity.getString(R.string.txt_need_permission), message(latestDialog()));
        // The ImageView must show the very bitmap held in bmp.
        assertSame(field(activity, "bmp"), ((BitmapDrawable) ((android.widget.ImageView) activity.findViewById(R.id.imageView)).getDrawable()).getBitmap());
    }

    @Test
    public void previewShowsWeekdayAndSecondsOfTheFrame() throws Exception {
        MainActivity activity = start();
        Calendar dayBefore = Calendar.getInstance();
        dayBefore.add(Calendar.DAY_OF_MONTH, -1);
        dayBefore.add(Calendar.SECOND, 30);
        ((Calendar) field(activity, "mCalendar")).setTime(dayBefore.getTime());
        Canvas canvas = frame(activity);
        Calendar now = Calendar.getInstance();
        String weekday = now.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
        String seconds = String.format(Locale.ROOT, "%02d", now.get(Calendar.SECOND));
        String drawn = texts(canvas).stream().filter(text -> text.startsWith(weekday)).findFirst().orElse(texts(canvas).toString());
        assertTrue(drawn, drawn.startsWith(weekday));
        // The frame may fall in the previous second, so one less is also accepted; at 00 that
        // wraps to 59.
        assertTrue(drawn + " / " + seconds, drawn.endsWith(seconds) || drawn.endsWith(String.format(Locale.ROOT, "%02d", (now.get(Calendar.SECOND) + 59) % 60)));
    }

    @Test
    @Config(shadows = SystemWallpaperShadow.class)
    public void oldBackgroundIsOfferedAgainYesKeepsItNoTakesSystemWallpaper() throws Exception {
        allowReading();
        // A 100 x 470 background is saved before start, so start offers to reuse it.
        saveBackground(100, 470);
        Dialog reuse = latestDialogAfterStart();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.txt_reuse_old_back), message(reuse));
        ((AlertDialog) reuse).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes keeps the saved file, so its width stays 100.
        assertEquals(100, BitmapFactory.decodeFile(background().getPath()).getWidth());

        // A 940 x 940 system wallpaper is set before the next start, and SystemWallpaperShadow
        // hands it to MainActivity.
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication()).setBitmap(Bitmap.createBitmap(940, 940, Bitmap.Config.ARGB_8888));
        reuse = latestDialogAfterStart();
        ((AlertDialog) reuse).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // No replaces the file with the wallpaper: 940 x 940 scaled to a height of 470 is 470
        // wide.
        idle();
        // the system wallpaper, scaled to the screen height
        assertEquals(470, BitmapFactory.decodeFile(background().getPath()).getWidth());
    }

    private static Dialog latestDialogAfterStart() {
        start();
        return latestDialog();
    }

    @Test
    public void dragMovesTheClockCenterSnapsItAndMinusPlusChangeTheSize() {
        MainActivity activity = start();
        long t = SystemClock.uptimeMillis();
        // One ACTION_MOVE at (100, 200) places the clock there, and OK stores these coordinates.
        activity.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 200, 0));
        // Two pluses and one minus leave the stored size at 92.
        click(activity, R.id.btn_plus);
        click(activity, R.id.btn_plus);
        click(activity, R.id.btn_minus);
        click(activity, R.id.btn_ok);
        assertEquals(92f, prefs().getFloat("prefClockSize", 0), 0);
        assertEquals(200f, prefs().getFloat("prefClockPosY", 0), 0);
        assertEquals(100f, prefs().getFloat("prefClockPosX", 0), 0.5f);

        activity = start();
        // After center, the move to x 30 still stores x 160 while y follows to 300, so center pins
        // only the horizontal position.
        click(activity, R.id.btn_center);
        activity.findViewById(R.id.imageView).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 30, 300, 0));
        click(activity, R.id.btn_ok);
        assertEquals(160f, prefs().getFloat("prefClockPosX", 0), 0.5f);
        assertEquals(300f, prefs().getFloat("prefClockPosY", 0), 0);
    }

    @Test
    public void okSavesAndOpensTheLiveWallpaperPickerUnlessThisWallpaperIsActive() throws Exception {
        allowReading();
        MainActivity activity = start();
        click(activity, R.id.btn_ok);
        // With another wallpaper active, OK starts the live wallpaper picker with this service
        // preselected, and then finishes.
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertEquals(new ComponentName(activity, LiveWorldTimeWallpaper.class),
                picker.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        assertTrue(activity.isFinishing());
        assertTrue(prefs().contains("prefClockPosX"));

        // The permission is granted first so setWallpaperComponent is allowed to make this service
        // the active wallpaper.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(RuntimeEnvironment.getApplication())
                .setWallpaperComponent(new ComponentName(activity, LiveWorldTimeWallpaper.class));
        activity = start();
        click(activity, R.id.btn_ok);
        // With this service already active, OK saves and finishes without starting anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsMenuOffersScrollingOnlyOnceOffsetsWorkAndOpensSettings() {
        MainActivity activity = start();
        click(activity, R.id.btn_settings);
        // Without the offsets flag, the popup has exactly these four items, in this order, and no
        // scroll items.
        assertEquals(java.util.Arrays.asList(R.id.popup_wallpaper, R.id.pixx_wallpaper, R.id.popup_settings, R.id.popup_donate), popupItemIds());
        clickPopupItem(R.id.popup_settings);
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Once prefOffsetsChangedWorking is stored, the same menu adds both scroll items.
        prefs().edit().putBoolean("prefOffsetsChangedWorking", true).commit();
        activity = start();
        click(activity, R.id.btn_settings);
        assertTrue(popupItemIds().contains(R.id.popup_scroll_wallpaper));
        assertTrue(popupItemIds().contains(R.id.popup_scroll_clock));
    }

    @Test
    public void ownPictureIsCroppedScaledSavedAndDrawnAndACancelChangesNothing() throws Exception {
        MainActivity activity = start();
        click(activity, R.id.btn_settings);
        clickPopupItem(R.id.popup_wallpaper);
        // Without allowReading, the wallpaper item only starts permission requests; the loop
        // drains every started intent and checks each one.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());

        allowReading();
        activity = start();
        click(activity, R.id.btn_settings);
        clickPopupItem(R.id.popup_wallpaper);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        // The crop options travel in a bundle inside the intent, and each option MainActivity sets
        // is checked.
        CropImageOptions options = crop.intent.getBundleExtra(CropImage.CROP_IMAGE_EXTRA_BUNDLE)
                .getParcelable(CropImage.CROP_IMAGE_EXTRA_OPTIONS);
        assertEquals(CropImageView.ScaleType.CENTER, options.scaleType);
        assertEquals(CropImageView.Guidelines.ON, options.guidelines);
        assertFalse(options.fixAspectRatio);
        assertTrue(options.autoZoomEnabled);
        assertEquals("Crop", options.cropMenuCropButtonTitle);
        // The crop screen is started from the same intent, and its source chooser lists Camera,
        // then Gallery.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        android.widget.ListView sources = ((AlertDialog) latestDialog()).getListView();
        assertEquals("Camera", sources.getAdapter().getItem(0).toString());
        assertEquals("Gallery", sources.getAdapter().getItem(1).toString());
        // Picking Gallery, at position 1, starts a content picker for any image type.
        sources.performItemClick(null, 1, 1);
        idle();
        Intent pick = shadowOf(cropScreen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A cancelled crop leaves no background file.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertFalse(background().exists());

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picture is 940 x 940, so scaling it to the screen height of 470 gives 470 x 470.
            Bitmap.createBitmap(940, 470 * 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result gives the file's uri as both the original and the cropped uri.
        CropImage.ActivityResult result = new CropImage.ActivityResult(Uri.fromFile(picture), Uri.fromFile(picture), null, new float[8], new Rect(), 0, new Rect(), 1);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result));
        idle();
        Bitmap saved = BitmapFactory.decodeFile(background().getPath());
        assertEquals(470, saved.getHeight());
        assertEquals(470, saved.getWidth());
        // The preview then draws the cropped file, which the shadow description names.
        assertTrue(shadowOf(canvas(activity)).getDescription().contains("picture.png"));
    }

    @Test
    public void bundledPictureFromGalleryBecomesTheBackgroundAndBackChangesNothing() throws Exception {
        allowReading();
        MainActivity activity = start();
        click(activity, R.id.btn_settings);
        clickPopupItem(R.id.pixx_wallpaper);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();

        GalleryActivity back = Robolectric.buildActivity(GalleryActivity.class, gallery.intent).setup().get();
        // Back through the dispatcher ends with RESULT_CANCELED and writes no file.
        back.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        assertFalse(background().exists());

        GalleryActivity picker = Robolectric.buildActivity(GalleryActivity.class, gallery.intent).setup().get();
        ((android.view.ViewGroup) picker.findViewById(R.id.gallery_list)).getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("ok_clicked", shadowOf(picker).getResultIntent().getStringExtra("result"));
        // gallery_back3 (1280 x 640) at the screen height of 470
        assertEquals(940, BitmapFactory.decodeFile(background().getPath()).getWidth());

        // Feeding the result back makes MainActivity reload its original background from the saved
        // file.
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertEquals(940, ((Bitmap) field(activity, "mBackgroundImageOrig")).getWidth());
    }

    @Test
    public void scrollWallpaperIsRefusedForANarrowPictureAndScrollClockToggles() throws Exception {
        prefs().edit().putBoolean("prefOffsetsChangedWorking", true).commit();
        MainActivity activity = start();
        click(activity, R.id.btn_settings);
        // With no saved background, the scroll wallpaper item stays unchecked and a dialog
        // explains why.
        assertFalse(clickPopupItem(R.id.popup_scroll_wallpaper).isChecked());
        assertEquals(activity.getString(R.string.txt_back_not_scroll), message(latestDialog()));
        click(activity, R.id.btn_settings);
        // Scroll clock turns on at the first click without any check.
        assertTrue(clickPopupItem(R.id.popup_scroll_clock).isChecked());

        // A 940 x 470 background, twice as wide as the screen height of 470, is accepted for
        // scrolling.
        saveBackground(940, 470);
        activity = start();
        click(activity, R.id.btn_settings);
        assertTrue(clickPopupItem(R.id.popup_scroll_wallpaper).isChecked());
        click(activity, R.id.btn_ok);
        assertTrue(prefs().getBoolean("prefScrollBack", false));
    }

    @Test
    public void donationOnlyWhenPaidRemovesBannerAndDonateItem() {
        MainActivity activity = start();
        FrameLayout ads = activity.findViewById(R.id.adView_container);
        // While unpaid, the ad container holds one banner view.
        assertEquals(1, ads.getChildCount());
        click(activity, R.id.btn_settings);
        clickPopupItem(R.id.popup_donate);
        // The donate item puts BillingFragment into the fragment container.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof BillingFragment);

        click(activity, R.id.btn_donate);
        // With the test client unpaid, the fragment shows the unpaid text and nothing is stored.
        assertEquals(activity.getString(R.string.txt_donate_unpaid), ((TextView) activity.findViewById(R.id.tv_donate)).getText());
        assertFalse(prefs().getBoolean("prefIsDonate", false));

        // The test client now reports the donation as paid, so both the fragment text and
        // prefIsDonate change.
        BillingClient.setPaidForTest(true);
        click(activity, R.id.btn_donate);
        assertEquals(activity.getString(R.string.txt_donate_paid), ((TextView) activity.findViewById(R.id.tv_donate)).getText());
        assertTrue(prefs().getBoolean("prefIsDonate", false));

        // A new start reads prefIsDonate, adds no banner and drops the donate item.
        activity = start();
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adView_container)).getChildCount());
        click(activity, R.id.btn_settings);
        assertFalse(popupItemIds().contains(R.id.popup_donate));
    }
}
