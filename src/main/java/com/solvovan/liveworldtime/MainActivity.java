/*
 * Lets the user preview and place the clock of the live wallpaper on a screen-sized bitmap shown
 * in an ImageView, then stores the settings and opens the system live-wallpaper chooser.
 * getUserSettings reads default SharedPreferences and saveUserSettings writes them back;
 * saveUserSettings then rebuilds the paints through init when mIsChangedBckgrd is set, and calls
 * drawBackground. drawBackground picks the background bitmap, which is the stored photo, the
 * system wallpaper or the bundled default, and drawFace paints that bitmap plus the clock, moved
 * to the clock position and scaled by mClockSize. Buttons, touch drags, the popup menu and three
 * result launchers for cropping, gallery and settings all lead back into this same redraw path.
 */
package com.solvovan.liveworldtime;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.canhub.cropper.CropImageView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MainActivity extends AppCompatActivity {

    /**
     * Request code for the permission request in getPermissions; onRequestPermissionsResult
     * handles only this code and passes any other code to the superclass.
     */
    private final int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 55;
    private Bitmap mBackgroundImage;
    private String mAMPMtext;
    /**
     * mHalfWidth is a quarter of the screen height, and every clock coordinate in drawFace and the
     * second-time methods is a fraction of it; mText24h is the stored 0/1 choice that init turns
     * into mIs24h.
     */
    private int mWidth, mBackColor, mTextColor, mTextColorSmall, mTextColorDate, mBorderColor, mHalfWidth, mFont, mText24h, mHeight;
    /**
     * Clock center in bitmap pixels and clock scale in percent; mSizeKorr is mHalfWidth × 0.005,
     * the unit that init multiplies into text sizes and stroke widths. getUserSettings replaces
     * the -1 starting values before anything is drawn.
     */
    private float mClockPosX = -1, mClockPosY = -1, mClockSize, mSizeKorr;
    /**
     * mIsChangedBckgrd starts true, so the first saveUserSettings builds the paints in init and
     * the first drawBackground loads the background photo; drawBackground clears it when it loads.
     */
    private boolean mIsShowSecond = true, mIsReadPermission = false, mIs24h, mIsCenterLine = false,
            mIsChangedBckgrd = true, mIsChanged = false, mIsDonate = false, mIsScrollBack = false, mIsScrollClock = false, isOnOffsetsChangedWorking = false;
    private Paint mBackgroundPaint, mCenterLinePaint, mPaintOutherFrame, mPaintLines, mPaintLinesBold, mShadowPaintOutherFrame;
    private Paint mTextPaintNormal, mTextPaintCity, mTextPaintCityAMPM, mTextPaintDate, mTextPaintSecondTime, mTextPaintInfo;
    private Calendar mCalendar;
    private String mSecondHour, mSecondMinute, mCitySecond;
    private WallpaperInfo mAktWallpaper;
    /**
     * mBackgroundImageOrig is the loaded background at its stored size; bmp and canvas are the
     * screen-sized preview that every drawFace call paints into and that mIvMainScreen shows.
     */
    private Bitmap mBackgroundImageOrig, bmp;
    private Canvas canvas;
    private AdView mAdView;
    private int mAktTheme;
    private ImageView mIvMainScreen;
    private MyBillingService billing;
    private SharedPreferences mSharedPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        billing = MyBillingService.getInstance(this);
        mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Null when no live wallpaper is active; otherwise its package tells whether this app's
        // wallpaper is already running.
        mAktWallpaper = WallpaperManager.getInstance(this).getWallpaperInfo();
        mIvMainScreen = findViewById(R.id.imageView);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mWidth = metrics.widthPixels;
        mHeight = metrics.heightPixels;
        // Example: a 1080×2400 screen gives mHalfWidth 600 and mSizeKorr 3.0, so init sets the
        // main time text to 210 px.
        mHalfWidth = mHeight / 4;
        mSizeKorr = mHalfWidth * 0.005F;
        // The preview bitmap and its canvas must exist before getUserSettings, because that call
        // already runs through saveUserSettings into drawBackground and drawFace.
        bmp = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bmp);
        mIvMainScreen.setImageBitmap(bmp);
        mCalendar = Calendar.getInstance();


        final ImageButton btn_minus = findViewById(R.id.btn_minus);
        final ImageButton btn_plus = findViewById(R.id.btn_plus);
        ImageButton btn_Settingen = findViewById(R.id.btn_settings);
        Button btn_center = findViewById(R.id.btn_center);
        Button btn_Ok = findViewById(R.id.btn_ok);

        // Loads all preferences and saves them back, which builds the paints and draws the first
        // preview; it may also open the permission dialog.
        getUserSettings();

        // A stored background.jpg from an earlier run is offered for reuse only when this app's
        // live wallpaper is not the active one, including the case where no live wallpaper is set
        // at all.
        if (mAktWallpaper != null) {
            if (!mAktWallpaper.getPackageName().equals("com.solvovan.liveworldtime")) {  // check ob mein package
                File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
                File f = new File(directory, "background.jpg");
                String imageFileName = f.toString();
                if (fileExists(imageFileName))
                    showReuseOldBack();
            }
        } else {
            File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
            File f = new File(directory, "background.jpg");
            String imageFileName = f.toString();
            if (fileExists(imageFileName))
                showReuseOldBack();
        }

        // One listener serves all five buttons and tells them apart by view id. Every click first
        // asks for the read permission if it is not yet recorded as granted.
        View.OnClickListener mClick = v -> {
            if (!mIsReadPermission) getPermissions();
            int id = v.getId();
            // OK stores the settings. It then opens the system chooser with this app's wallpaper
            // service preselected, or, when that service is already active, only closes the
            // activity.
            if (id == R.id.btn_ok) {
                saveUserSettings();
                if (mAktWallpaper != null) {
                    if (!mAktWallpaper.getPackageName().equals("com.solvovan.liveworldtime")) { // check ob mein package
                        openLiveWallPaperIntent();
                    } else {
                        finish();
                    }
                } else {
                    openLiveWallPaperIntent();
                }
            }

            if (id == R.id.btn_settings) {
                showPopup(v);

            }

            // Turning the center line on or off also moves the clock to the middle of the screen
            // horizontally; while the line is on, touch drags keep X fixed there.
            if (id == R.id.btn_center) {
                mIsCenterLine = !mIsCenterLine;
                mClockPosX = mWidth / 2F;
                drawBackground();
            }
            // mClockSize is a percentage passed to canvas.scale in drawFace, so each press changes
            // the scale by 0.02; from the default 90, one press gives 0.88 or 0.92. No bound is
            // applied here; a negative size is only reset to 90 on the next getUserSettings.
            if (id == R.id.btn_minus) {
                mClockSize -= 2F;
                drawBackground();
            }
            if (id == R.id.btn_plus) {
                mClockSize += 2F;
                drawBackground();
            }
        };


        btn_minus.setOnClickListener(mClick);
        btn_plus.setOnClickListener(mClick);
        btn_Settingen.setOnClickListener(mClick);
        btn_Ok.setOnClickListener(mClick);
        btn_center.setOnClickListener(mClick);

        // Only move events reposition the clock: the finger position becomes the clock center, Y
        // always and X only while the center line is off. Returning false leaves the event to the
        // view's own handling.
        mIvMainScreen.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (mIsCenterLine)
                    mClockPosX = mWidth / 2F;
                else
                    mClockPosX = event.getX();
                mClockPosY = event.getY();
                drawBackground();
            }

            return false;
        });

        // Ads
        if (!mIsDonate) {
            createAds();
        }
    }

    /**
     * Builds the banner view inside the container, sets its unit id and starts loading. The view
     * is kept in mAdView so onResume, onPause and onDestroy can resume, pause and destroy it.
     */
    private void createAds() {
        FrameLayout adContainerView = findViewById(R.id.adView_container);
        mAdView = new AdView(this);
        adContainerView.addView(mAdView);
        mAdView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        loadBanner();

    }

    private void loadBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * The adaptive banner size needs the width in density-independent pixels: 1080 px at density
     * 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The donation fragment is added only when the layout has a fragment_container; it goes on the
     * back stack so Back removes it again.
     */
    private void startDonate() {
        if (findViewById(R.id.fragment_container) != null) {
            BillingFragment firstFragment = new BillingFragment();
            getSupportFragmentManager().beginTransaction().addToBackStack(null)
                    .add(R.id.fragment_container, firstFragment, "billing").commit();
        }
    }

    private void showPopup(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_popup, popup.getMenu());

        // force the popup to show its menu icons
        try {
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The two scroll items appear only when the stored prefOffsetsChangedWorking flag is set,
        // and they then start checked according to the current scroll flags; the donate item is
        // hidden once a donation is recorded.
        if (isOnOffsetsChangedWorking) {
            popup.getMenu().findItem(R.id.popup_scroll_wallpaper).setChecked(mIsScrollBack);
            popup.getMenu().findItem(R.id.popup_scroll_clock).setChecked(mIsScrollClock);
        } else {
            Menu menu = popup.getMenu();
            menu.removeItem(R.id.popup_scroll_wallpaper);
            menu.removeItem(R.id.popup_scroll_clock);
        }
        if (mIsDonate) {
            popup.getMenu().removeItem(R.id.popup_donate);
        }
        popup.setOnMenuItemClickListener(item -> {
            int id = item.getItemId();
            // Picking a photo needs the read permission; without it the item only requests the
            // permission, and the user has to choose the item again. The cropper starts with a
            // null source and a free aspect ratio, and its result arrives in cropImage.
            if (id == R.id.popup_wallpaper) {
                if (mIsReadPermission) {
                    CropImageOptions cropImageOptions = new CropImageOptions();
                    cropImageOptions.scaleType = CropImageView.ScaleType.CENTER;
                    cropImageOptions.guidelines = CropImageView.Guidelines.ON;
                    cropImageOptions.fixAspectRatio = false;
                    cropImageOptions.autoZoomEnabled = true;
                    cropImageOptions.cropMenuCropButtonTitle = "Crop";
                    CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(null, cropImageOptions);
                    cropImage.launch(cropImageContractOptions);
                } else {
                    getPermissions();
                }
            }
            if (id == R.id.popup_donate) {
                startDonate();
            }
            if (id == R.id.popup_settings) {
                Intent intent = new Intent(MainActivity.this, ConfigActivity.class);
                ConfigActivityResultLauncher.launch(intent);
            }
            // Scrolling is refused when the background is no wider than the screen: the flag is
            // turned back off and an info dialog is shown. This needs mBackgroundImageOrig to have
            // been set by an earlier drawBackground.
            if (id == R.id.popup_scroll_wallpaper) {
                mIsScrollBack = !mIsScrollBack;
                if (mIsScrollBack) {
                    if (mBackgroundImageOrig.getWidth() <= mWidth) {
                        showAlertScrollinfo();    // Hinweis, dass wegen kleinem Bild , keine Scrollung möglich
                        mIsScrollBack = false;
                    }
                }
                item.setChecked(mIsScrollBack);
                drawBackground();
            }

            // Turning clock scrolling on or off also sets mIsChangedBckgrd, so the following
            // drawBackground reloads the background photo.
            if (id == R.id.popup_scroll_clock) {
                mIsScrollClock = !mIsScrollClock;
                item.setChecked(mIsScrollClock);
                mIsChangedBckgrd = true;
                drawBackground();
            }

            // The gallery screen opens only when the read permission is recorded;
            // GalleryActivityResultLauncher handles its result.
            if (id == R.id.pixx_wallpaper) {
                if (mIsReadPermission) {
                    Intent intent = new Intent(MainActivity.this, GalleryActivity.class);
                    GalleryActivityResultLauncher.launch(intent);
                } else {
                    getPermissions();
                }
            }

            return true;
        });
        popup.show(); //showing popup menu
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Releases the billing service, then the banner, before the superclass tears the activity
     * down; onResume and onPause likewise pass the lifecycle on to the banner when it exists.
     */
    @Override
    public void onDestroy() {
        if (billing != null) billing.destroy();
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();

    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();

    }

    /**
     * Reports whether a file exists at the given path; onCreate uses it with the path of
     * imageDir/background.jpg.
     */
    private boolean fileExists(final String filename) {
        File file;
        file = new File(filename);
        return file.exists();
    }

    /**
     * Checks only READ_EXTERNAL_STORAGE. If it is granted the flag is set at once; otherwise an
     * asynchronous request starts and the answer arrives in onRequestPermissionsResult. The flag
     * is never cleared here. The final saveUserSettings stores the flag and redraws.
     */
    private void getPermissions() {
        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        List<String> permissions = new ArrayList<>();
        if (readPermission != PackageManager.PERMISSION_GRANTED)
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        else mIsReadPermission = true;
        if (!permissions.isEmpty()) ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]),
                REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
        saveUserSettings();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Index 0 is the read permission because getPermissions never asks for more than that one.
        // An empty result array leaves the flag unchanged.
        switch (requestCode) {
            case REQUEST_CODE_SOME_FEATURES_PERMISSIONS:
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        if (i == 0) mIsReadPermission = true;
                        Log.d("Permissions", "Permission Granted: " + permissions[i]);
                    } else if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (i == 0) mIsReadPermission = false;
                        Log.d("Permissions", "Permission Denied: " + permissions[i]);
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

        // With the permission granted, the next drawBackground reloads the background and can fall
        // back to the system wallpaper through refreshBackPicture.
        if (mIsReadPermission) {
            mIsChangedBckgrd = true;
            drawBackground();
        }
    }


    /**
     * Tells the user that the background cannot scroll; confirming clears the scroll flag again
     * and redraws with a reloaded background.
     */
    private void showAlertScrollinfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_back_not_scroll));

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            mIsChangedBckgrd = true;
            mIsScrollBack = false;
            drawBackground();
            dialog.dismiss();
        });

        builder.create();
        builder.show();

    }

    /**
     * Shown from getUserSettings while no read permission is recorded. Confirming requests the
     * permission and then calls refreshBackPicture, which checks the permission itself and copies
     * the system wallpaper only if it is already granted.
     */
    private void showPermissioninfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_need_permission));

        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            getPermissions();
            refreshBackPicture();
            dialog.dismiss();
        });

        builder.create();
        builder.show();

    }

    /**
     * Yes keeps the stored background file and calls Utils.getCroppedPhoto without keeping its
     * return value; No replaces the file with the current system wallpaper through
     * refreshBackPicture.
     */
    private void showReuseOldBack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(getString(R.string.txt_info));
        builder.setMessage(getString(R.string.txt_reuse_old_back));

        builder.setPositiveButton(getString(R.string.txt_yes), (dialog, which) -> {
            Utils.getCroppedPhoto(MainActivity.this);
            dialog.dismiss();
        });

        builder.setNegativeButton(getString(R.string.txt_no), (dialog, which) -> {
            refreshBackPicture();
            dialog.dismiss();
        });

        builder.create();
        builder.show();

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to imageDir/background.jpg in app-private
     * storage, the same path onCreate checks, replacing any earlier file.
     */
    private void saveImageToInternalStorage(Bitmap image) {
        // Create imageDir
        File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        File f = new File(directory, "background.jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);

            // Use the compress method on the BitMap object to write image to the OutputStream
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Clearing mIsChangedBckgrd means the saveUserSettings below neither rebuilds the paints
        // nor reloads the photo, so drawBackground uses the mBackgroundImageOrig already in
        // memory.
        mIsChangedBckgrd = false;
        // The X position moves 0.001 px here and another 0.01 px in saveUserSettings.
        mClockPosX += 0.001F;
        saveUserSettings();
        Toast.makeText(this, "Image Saved!!!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Copies the current system wallpaper into the stored background. Without the read permission
     * it only requests that permission, and drawBackground uses whatever background it finds
     * otherwise.
     */
    private void refreshBackPicture() {

        int readPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            getPermissions();
        } else {


            Drawable wallpaperDrawable = null;
            WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            wallpaperDrawable = wallpaperManager.getDrawable();

            // The wallpaper is turned into a bitmap, passed to Utils.scaleImageKeepAspectRatio
            // with the screen height and saved; saving also triggers a redraw, which already sees
            // the new mBackgroundImageOrig.
            if (wallpaperDrawable != null) {
                mBackgroundImageOrig = drawableToBitmap(wallpaperDrawable);
                mBackgroundImageOrig = Utils.scaleImageKeepAspectRatio(mBackgroundImageOrig, mHeight);
                saveImageToInternalStorage(mBackgroundImageOrig);
                mBackgroundImage = mBackgroundImageOrig;

            }
        }
    }


    /**
     * Chooses the background and redraws the preview. When mIsChangedBckgrd is set, the photo is
     * fetched through Utils.getCroppedPhoto; if that gives null and the read permission is
     * recorded, the system wallpaper is copied instead. Any background still null is replaced by
     * the bundled default_back, scaled to the screen, which also turns background scrolling off.
     */
    private void drawBackground() {

        // With a zero screen size no background is chosen, yet mBackgroundImage is still assigned
        // and drawFace still runs, showing a toast when there is no image.
        if (mWidth > 0 && mHeight > 0) {

            try {
                mIvMainScreen.setImageBitmap(bmp);
            } catch (Exception e) {
                e.printStackTrace();
            }


            if (mIsChangedBckgrd) {
                // The flag is cleared before loading, so the nested saveUserSettings reached
                // through refreshBackPicture does not load a second time.
                mIsChangedBckgrd = false;

                mBackgroundImageOrig = Utils.getCroppedPhoto(MainActivity.this);

                if (mIsReadPermission && mBackgroundImageOrig == null) {
                    refreshBackPicture();
                }
            }
            if (mBackgroundImageOrig == null) {
                // set preset wallpaper
                mBackgroundImageOrig = drawableToBitmap(ContextCompat.getDrawable(MainActivity.this, R.drawable.default_back));
                mBackgroundImageOrig = Bitmap.createScaledBitmap(mBackgroundImageOrig, mWidth, mHeight, false);
                mIsScrollBack = false;
            }
        }
        mBackgroundImage = mBackgroundImageOrig;
        drawFace(canvas);
    }

    /**
     * Asks the system to show its live-wallpaper chooser with this app's LiveWorldTimeWallpaper
     * service preselected, then closes this activity.
     */
    private void openLiveWallPaperIntent() {
        Intent intent = new Intent();
        intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        String pkg = LiveWorldTimeWallpaper.class.getCanonicalName();
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName("com.solvovan.liveworldtime", pkg));
        startActivity(intent);
        this.finish();
    }

    /**
     * Reads every preference into fields. The int colors default to 0, and a stored 0 counts as
     * unset and is replaced by a resource color. A negative clock size falls back to 90. The
     * values are then written back through saveUserSettings, which redraws.
     */
    private void getUserSettings() {
        mText24h = mSharedPrefs.getInt("prefText24h", 0);
        mBackColor = mSharedPrefs.getInt("prefBackColor", 0);
        mTextColor = mSharedPrefs.getInt("prefTextColor", 0);
        mTextColorSmall = mSharedPrefs.getInt("prefTextColorSmall", 0);
        mTextColorDate = mSharedPrefs.getInt("prefTextColorDate", 0);
        mBorderColor = mSharedPrefs.getInt("prefBorderColor", 0);
        // The defaults center the clock: on a 1080×2400 screen, X 540 and Y 1200.
        mClockPosX = mSharedPrefs.getFloat("prefClockPosX", mWidth / 2F);
        mClockPosY = mSharedPrefs.getFloat("prefClockPosY", mHeight / 2F);
        mClockSize = mSharedPrefs.getFloat("prefClockSize", 90);
        mCitySecond = mSharedPrefs.getString("prefSecondCity", "");
        mFont = mSharedPrefs.getInt("prefFont", 1);
        mAktTheme = mSharedPrefs.getInt("prefAktTheme", 1);
        mIsChanged = mSharedPrefs.getBoolean("prefIsChanged", false);
        mIsReadPermission = mSharedPrefs.getBoolean("prefIsReadPermission", false);
        mIsDonate = mSharedPrefs.getBoolean("prefIsDonate", false);
        mIsScrollBack = mSharedPrefs.getBoolean("prefScrollBack", false);
        mIsScrollClock = mSharedPrefs.getBoolean("prefScrollClock", false);
        isOnOffsetsChangedWorking = mSharedPrefs.getBoolean("prefOffsetsChangedWorking", false);
        mIsShowSecond = mSharedPrefs.getBoolean("prefShowSecond", true);

        if (mBackColor == 0) mBackColor = ContextCompat.getColor(this, R.color.back_color1);
        if (mTextColorSmall == 0) mTextColorSmall = ContextCompat.getColor(this, R.color.text_color);
        if (mTextColorDate == 0) mTextColorDate = ContextCompat.getColor(this, R.color.text_color);
        if (mTextColor == 0) mTextColor = ContextCompat.getColor(this, R.color.text_color);
        if (mBorderColor == 0) mBorderColor = ContextCompat.getColor(this, R.color.colorBorder);
        if (mClockSize < 0) mClockSize = 90f;
        saveUserSettings();
        if (!mIsReadPermission) showPermissioninfo();
    }

    /**
     * Stores the current fields. Some keys that getUserSettings reads, namely prefFont,
     * prefAktTheme, prefIsDonate, prefShowSecond and prefOffsetsChangedWorking, are not written
     * here, and prefmWidth is written but not read in this class.
     */
    private void saveUserSettings() {
        // Every save moves the clock 0.01 px to the right before storing it, so ten saves add 0.1
        // px.
        mClockPosX += 0.01F;

        SharedPreferences.Editor editor = mSharedPrefs.edit();

        editor.putInt("prefBackColor", mBackColor);
        editor.putInt("prefTextColor", mTextColor);
        editor.putInt("prefTextColorSmall", mTextColorSmall);
        editor.putInt("prefTextColorDate", mTextColorDate);
        editor.putInt("prefBorderColor", mBorderColor);
        editor.putInt("prefText24h", mText24h);
        editor.putInt("prefmWidth", mWidth);
        editor.putFloat("prefClockPosX", mClockPosX);
        editor.putFloat("prefClockPosY", mClockPosY);
        editor.putFloat("prefClockSize", mClockSize);
        editor.putString("prefSecondCity", mCitySecond);
        editor.putBoolean("prefIsChanged", mIsChanged);
        editor.putBoolean("prefIsReadPermission", mIsReadPermission);
        editor.putBoolean("prefScrollBack", mIsScrollBack);
        editor.putBoolean("prefScrollClock", mIsScrollClock);
        editor.apply();

        // init has to run before drawBackground, because drawBackground clears mIsChangedBckgrd.
        if (mIsChangedBckgrd)
            init();
        drawBackground();
    }


    /**
     * Builds every Paint from the current colors, font choice and mSizeKorr; drawFace calls it
     * itself when the paints do not exist yet.
     */
    private void init() {
        Typeface tfLCDnumbers = Typeface.createFromAsset(this.getAssets(), "fonts/lcd.ttf");
        Typeface tfBoldCity = Typeface.defaultFromStyle(Typeface.ITALIC);
        Typeface tf = tfLCDnumbers;

        // Values other than 0 and 1 leave mIs24h as it was. This setting affects only the
        // second-city time; the main time follows the system 24-hour setting in drawFace.
        switch (mText24h) {
            case 0:
                mIs24h = false;
                break;
            case 1:
                mIs24h = true;
                break;
        }

        // Font choices 1 to 5 select the face for time, date and second time; any other value
        // keeps the LCD asset font loaded above. City, AM/PM and info labels always use the italic
        // default face.
        switch (mFont) {
            case 1:
                tf = Typeface.createFromAsset(this.getAssets(), "fonts/lcd.ttf");
                break;
            case 2:
                tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                break;
            case 3:
                tf = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
                break;
            case 4:
                tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                break;
            case 5:
                tf = Typeface.createFromAsset(this.getAssets(), "fonts/aladin.ttf");
                break;
        }

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setStyle(Paint.Style.FILL);
        mBackgroundPaint.setColor(mBackColor);

        mShadowPaintOutherFrame = new Paint();
        mShadowPaintOutherFrame.setAntiAlias(true);
        mShadowPaintOutherFrame.setStyle(Paint.Style.STROKE);
        mShadowPaintOutherFrame.setStrokeWidth(mSizeKorr * 10F);
        mShadowPaintOutherFrame.setColor(ContextCompat.getColor(this, R.color.shadow_color));
        mShadowPaintOutherFrame.setShadowLayer(18, 0, 0, ContextCompat.getColor(this, R.color.shadow_color));

        mCenterLinePaint = new Paint();
        mCenterLinePaint.setAntiAlias(true);
        mCenterLinePaint.setColor(Color.BLACK);
        mCenterLinePaint.setShadowLayer(12, 0, 0, Color.WHITE);
        mCenterLinePaint.setStrokeWidth(mSizeKorr * 2F);
        mCenterLinePaint.setStyle(Paint.Style.STROKE);

        mPaintOutherFrame = new Paint();
        mPaintOutherFrame.setAntiAlias(true);
        mPaintOutherFrame.setStyle(Paint.Style.STROKE);
        mPaintOutherFrame.setColor(mBorderColor);
        mPaintOutherFrame.setShadowLayer(10, 0, 0, Color.BLACK);
        mPaintOutherFrame.setStrokeWidth(mSizeKorr * 12F);

        mPaintLines = new Paint();
        mPaintLines.setAntiAlias(true);
        mPaintLines.setStyle(Paint.Style.STROKE);
        mPaintLines.setStrokeWidth(mSizeKorr * 4F);
        mPaintLines.setShadowLayer(4, 0, 0, Color.BLACK);
        mPaintLines.setColor(ContextCompat.getColor(this, R.color.text_color));


        mPaintLinesBold = new Paint();
        mPaintLinesBold.setAntiAlias(true);
        mPaintLinesBold.setStyle(Paint.Style.STROKE);
        mPaintLinesBold.setStrokeWidth(mSizeKorr * 18F);
        mPaintLinesBold.setShadowLayer(4, 0, 0, Color.BLACK);
        mPaintLinesBold.setColor(ContextCompat.getColor(this, R.color.text_color));

        mTextPaintNormal = new Paint();
        mTextPaintNormal.setAntiAlias(true);
        mTextPaintNormal.setTypeface(tf);
        mTextPaintNormal.setShadowLayer(4, 2, 2, Color.BLACK);
        mTextPaintNormal.setColor(mTextColor);
        mTextPaintNormal.setTextSize(70 * mSizeKorr);

        mTextPaintCity = new Paint();
        mTextPaintCity.setAntiAlias(true);
        mTextPaintCity.setTypeface(tfBoldCity);
        mTextPaintCity.setTextSize(10 * mSizeKorr);
        mTextPaintCity.setShadowLayer(1, 1, 1, Color.BLACK);
        mTextPaintCity.setColor(mTextColorSmall);

        mTextPaintCityAMPM = new Paint();
        mTextPaintCityAMPM.setAntiAlias(true);
        mTextPaintCityAMPM.setTypeface(tfBoldCity);
        mTextPaintCityAMPM.setTextSize(10 * mSizeKorr);
        mTextPaintCityAMPM.setShadowLayer(1, 1, 1, Color.BLACK);
        mTextPaintCityAMPM.setColor(mTextColorSmall);

        mTextPaintDate = new Paint();
        mTextPaintDate.setAntiAlias(true);
        mTextPaintDate.setTypeface(tf);
        mTextPaintDate.setShadowLayer(2, 2, 2, Color.BLACK);
        mTextPaintDate.setColor(mTextColorDate);
        mTextPaintDate.setTextSize(20 * mSizeKorr);

        mTextPaintSecondTime = new Paint();
        mTextPaintSecondTime.setAntiAlias(true);
        mTextPaintSecondTime.setTypeface(tf);
        mTextPaintSecondTime.setShadowLayer(2, 2, 2, Color.BLACK);
        mTextPaintSecondTime.setTextSize(22 * mSizeKorr);
        mTextPaintSecondTime.setColor(mTextColorSmall);

        mTextPaintInfo = new Paint();
        mTextPaintInfo.setAntiAlias(true);
        mTextPaintInfo.setTypeface(tfBoldCity);
        mTextPaintInfo.setTextSize(10 * mSizeKorr);
        mTextPaintInfo.setShadowLayer(1, 1, 1, Color.BLACK);
        mTextPaintInfo.setColor(Color.WHITE);

    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable is returned as its own bitmap. Any other drawable is drawn into a new
        // ARGB_8888 bitmap of its intrinsic size, or 1×1 when that size is 0 or -1.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }
        Canvas bitmapCanvas = new Canvas(bitmap);
        // The bounds make the drawable fill the whole target bitmap.
        drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
        drawable.draw(bitmapCanvas);
        return bitmap;
    }

    /**
     * Draws the background, then the clock. The canvas is saved, moved to the clock center and
     * scaled by mClockSize/100, so all clock coordinates below are relative to the center and in
     * unscaled units; the restore at the end undoes both before the next frame.
     */
    private void drawFace(Canvas canvas) {
        String sHours, sMinute, sSekunden, sDate, sTagB;
        Date date = new Date();
        int iSekunden, iHour;
        // Vertical offset of the divider line, mHalfWidth / 5.5: 109.1 px when mHalfWidth is 600.
        float fXverschiebVonY = (float) (mHalfWidth / 5.5);

        if (mTextPaintCity == null) this.init();
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getDefault());
        sHours = sdf.format(date);
        SimpleDateFormat mdf = new SimpleDateFormat("mm", Locale.getDefault());
        sMinute = mdf.format(date);
        SimpleDateFormat mdf1 = new SimpleDateFormat("dd/MM", Locale.getDefault());
        sDate = mdf1.format(date);
        SimpleDateFormat mdf2 = new SimpleDateFormat("dd", Locale.getDefault());
        sTagB = mdf2.format(date);

        // Hours and seconds use the default time zone; the seconds come from mCalendar, which also
        // supplies the weekday and month names below.
        iHour = Integer.parseInt(sHours);
        mCalendar.setTime(date);
        iSekunden = mCalendar.get(Calendar.SECOND);
        sSekunden = String.valueOf(mCalendar.get(Calendar.SECOND));


        float fFontHeight = mTextPaintCity.getTextSize();


        canvas.save();

        if (mBackgroundImage == null)
            Toast.makeText(getApplicationContext(), getString(R.string.txt_no_bkgrdimage), Toast.LENGTH_SHORT).show();
        else {
            // Without scrolling, the background is stretched to exactly the screen size; with
            // scrolling it is drawn unscaled from the top-left corner, so a wider image shows only
            // its left part here.
            if (mIsScrollBack == false) {
                mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, mWidth, mHeight, false);
            }
            canvas.drawBitmap(mBackgroundImage, 0, 0, null);
        }


        if (mIsCenterLine)
            canvas.drawLine(mWidth / 2F, 0, mWidth / 2F, mHeight, mCenterLinePaint);

        canvas.translate(mClockPosX, mClockPosY);
        canvas.scale(mClockSize / 100F, mClockSize / 100F);         // default = 1f, 1f;


        // Pads the seconds to two digits: 7 becomes "07".
        if (iSekunden < 10) {
            sSekunden = "0" + iSekunden;
        }

        // Themes 1 and 3 share a layout with a divider and the second city at the lower right;
        // only theme 1 draws the framed box behind it. Example with mHalfWidth 600: the box spans
        // ±400 by ±333.3 and the border ±413.8 by ±352.9.
        if ((mAktTheme == 1) || (mAktTheme == 3)) {  // Theme 1 und 3

            if (mAktTheme == 1) {
                float headerFreiX = mHalfWidth / 1.5F;
                float headerFreiY = mHalfWidth / 1.8F;

                canvas.drawRoundRect(-headerFreiX, -headerFreiY, headerFreiX, headerFreiY, 25, 25, mBackgroundPaint);
                canvas.drawRoundRect(-headerFreiX, -headerFreiY, headerFreiX, headerFreiY, 25, 25, mShadowPaintOutherFrame);
                canvas.drawRoundRect(-(float) (mHalfWidth / 1.45), -(float) (mHalfWidth / 1.7), (float) (mHalfWidth / 1.45), (float) (mHalfWidth / 1.7), 25, 25, mPaintOutherFrame);
            }

            String fullTime;
            // "HH" already gives two digits, and the padding keeps them: "07" parses to 7 and
            // becomes "07" again.
            if (iHour < 10) sHours = "0" + iHour;
            SimpleDateFormat sdf1 = new SimpleDateFormat("a", Locale.getDefault());
            String ampm = sdf1.format(date);
            // The system 24-hour setting decides whether the hour is 00 to 23, or 01 to 12 with
            // AM/PM drawn, and how the time is offset. Example: text 400 px wide starts at -200
            // with divisor 2, or -160 with 2.5.
            float posCentered = 2;

            if (!DateFormat.is24HourFormat(this)) {
                posCentered = 2.5f;
                canvas.drawText(ampm, -(float) (mHalfWidth / 1.7), -(float) (mHalfWidth / 2.5), mTextPaintCityAMPM);
                sHours = new SimpleDateFormat("hh", Locale.getDefault()).format(date);
            }
            fullTime = sHours + ":" + sMinute;
            canvas.drawText(fullTime, -mTextPaintNormal.measureText(fullTime) / posCentered, -mHalfWidth / 4.8F, mTextPaintNormal);
            canvas.drawLine(0, fXverschiebVonY, 0, mHalfWidth / 2F, mPaintLines);
            canvas.drawLine(-(float) (mHalfWidth / 1.7), fXverschiebVonY, (float) (mHalfWidth / 1.7), fXverschiebVonY, mPaintLinesBold);
            // When seconds are shown, four spaces and the padded seconds follow the weekday, for
            // example "Monday    07".
            String sDayName = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            if (mIsShowSecond) sDayName = sDayName + "    " + sSekunden;
            canvas.drawText(sDayName, -mTextPaintDate.measureText(sDayName) / 2F, mHalfWidth / 18F, mTextPaintDate);
            String sTagMonat = getString(R.string.txt_day) + " / " + getString(R.string.txt_month);
            // The label is measured with mTextPaintCity but drawn with mTextPaintInfo; init gives
            // both the same face and size, so the width matches.
            canvas.drawText(sTagMonat, -mTextPaintCity.measureText(sTagMonat) * 1.3F, fXverschiebVonY + fFontHeight / 3F, mTextPaintInfo);
            canvas.drawText(sDate, -mTextPaintDate.measureText(sDate) * 1.5F, mHalfWidth / 2.4F, mTextPaintDate);
            this.showSecondTime1(canvas);

        } else { // Theme 2, 4 and others

            // Every theme other than 1 and 3 lands here; all of them except theme 4 draw a shorter
            // box whose bottom edge is at mHalfWidth / 3.
            if (mAktTheme != 4) {
                float headerFreiX = mHalfWidth / 1.5F;
                float headerFreiY = mHalfWidth / 1.8F;

                canvas.drawRoundRect(-headerFreiX, -headerFreiY, headerFreiX, mHalfWidth / 3F, 25, 25, mBackgroundPaint);
                canvas.drawRoundRect(-headerFreiX, -headerFreiY, headerFreiX, mHalfWidth / 3F, 25, 25, mShadowPaintOutherFrame);
                canvas.drawRoundRect(-mHalfWidth / 1.45F, -mHalfWidth / 1.7F, mHalfWidth / 1.45F, mHalfWidth / 2.9F, 25, 25, mPaintOutherFrame);

            }
            if (iHour < 10) sHours = "0" + iHour;
            sHours = sHours + ":" + sMinute;
            canvas.drawText(sHours, -mTextPaintNormal.measureText(sHours) / 2F, -mHalfWidth / 6F, mTextPaintNormal);

            // The date line reads weekday, day of month and month name, for example "Monday 05.
            // March" in an English locale.
            sDate = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
            sDate = sDate + " " + sTagB + ". " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
            canvas.drawText(sDate, -mTextPaintDate.measureText(sDate) / 2F, 0, mTextPaintDate);

            this.showSecondTime2(canvas);
        }
        canvas.restore();

    }

    /**
     * Draws the second city's name and time for themes 1 and 3. The zone is the stored mCitySecond
     * id, or the default zone when that id is empty or equals the autocomplete hint text; an id
     * that TimeZone does not know yields GMT.
     */
    private void showSecondTime1(Canvas canvas) {
        String sHours, sMinute;
        int iMinute, iHour;
        float fXverschiebVonY = (float) (mHalfWidth / 5.5);
        float fFontHeight = mTextPaintInfo.getTextSize();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        if (mCitySecond.equals(getString(R.string.tv_autocomplete)) || mCitySecond.equals(""))
            sdf.setTimeZone(TimeZone.getDefault());
        else
            sdf.setTimeZone(TimeZone.getTimeZone(mCitySecond));
        sHours = sdf.format(date);

        SimpleDateFormat mdf = new SimpleDateFormat("mm", Locale.getDefault());
        mdf.setTimeZone(sdf.getTimeZone());
        sMinute = mdf.format(date);

        iHour = Integer.parseInt(sHours);
        iMinute = Integer.parseInt(sMinute);

        // The label is the part after the first slash: "Europe/Berlin" gives "Berlin". Without a
        // slash, indexOf returns -1 and the whole id is used. An empty result falls back to the
        // default locale's country name.
        int pos = mCitySecond.indexOf("/");
        String where = mCitySecond.substring(pos + 1);
        if (where.equals("")) {
            where = Locale.getDefault().getDisplayCountry();
        }
        canvas.drawText(where.toUpperCase(), mHalfWidth / 4F - mTextPaintInfo.measureText(where) / 2F, fFontHeight / 3F + fXverschiebVonY, mTextPaintInfo);
        float fPosX;
        float fPosY;


        // In 12-hour mode, Convert24To12System fills mSecondHour, mSecondMinute and mAMPMtext, and
        // the time moves right to make room for the AM/PM tag; in 24-hour mode the formatted
        // fields are copied directly.
        if (!mIs24h) {
            Convert24To12System(iHour, iMinute);
            fPosX = fXverschiebVonY - mTextPaintCityAMPM.measureText(mAMPMtext);
            fPosY = mHalfWidth / 2.7F;
            canvas.drawText(mAMPMtext.toUpperCase(), fPosX, fPosY, mTextPaintCityAMPM);
            fPosX = mHalfWidth * 0.22F;
        } else {
            mSecondHour = sHours;
            mSecondMinute = sMinute;
            fPosX = mHalfWidth * 0.16F;
        }
        fPosY = mHalfWidth / 2.4F;

        canvas.drawText(mSecondHour + ":" + mSecondMinute, fPosX, fPosY, mTextPaintSecondTime);


    }

    /**
     * Computes the second-city time as showSecondTime1 does, but places it left of the center for
     * themes 2, 4 and others, using negative X positions.
     */
    private void showSecondTime2(Canvas canvas) {
        String sHours, sMinute;
        int iMinute, iHour;
        float fXverschiebVonY = (float) (mHalfWidth / 5.5);
        float fFontHeight = mTextPaintCity.getTextSize();

        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("HH", Locale.getDefault());
        if (mCitySecond.equals(getString(R.string.tv_autocomplete)) || mCitySecond.equals(""))
            sdf.setTimeZone(TimeZone.getDefault());
        else
            sdf.setTimeZone(TimeZone.getTimeZone(mCitySecond));
        sHours = sdf.format(date);

        SimpleDateFormat mdf = new SimpleDateFormat("mm", Locale.getDefault());
        mdf.setTimeZone(sdf.getTimeZone());
        sMinute = mdf.format(date);

        iHour = Integer.parseInt(sHours);
        iMinute = Integer.parseInt(sMinute);

        // For themes 2 and 4, the city paint gets the small-text color again before drawing.
        if ((mAktTheme == 2) || (mAktTheme == 4))
            mTextPaintCity.setColor(mTextColorSmall);
        int pos = mCitySecond.indexOf("/");
        String where = mCitySecond.substring(pos + 1);

        if (where.equals("")) {
            where = Locale.getDefault().getDisplayCountry();
        }
        canvas.drawText(where.toUpperCase(), -(fXverschiebVonY + mTextPaintCity.measureText(where) / 1.2F), (float) (fFontHeight * 1.5 + mHalfWidth / 10F), mTextPaintCity);
        float fPosX, fPosY;

        if (!mIs24h) {
            Convert24To12System(iHour, iMinute);
            fPosX = -(fXverschiebVonY - mTextPaintCityAMPM.measureText(mAMPMtext) / 5F);
            fPosY = mHalfWidth / 8.5F;
            canvas.drawText(mAMPMtext.toUpperCase(), fPosX, fPosY, mTextPaintCityAMPM);
            fPosX = fXverschiebVonY * 0.35F;
        } else {
            mSecondHour = sHours;
            mSecondMinute = sMinute;
            fPosX = fXverschiebVonY * 0.18F;
        }
        fPosY = (mHalfWidth / 6F);

        canvas.drawText(mSecondHour + ":" + mSecondMinute, -fPosX, fPosY, mTextPaintSecondTime);
    }


    /**
     * Convert24To12System: Converts time from 24-hour-system to 12-hour-system
     *
     * @param iHour , iMinute: time to convert
     */
    private void Convert24To12System(int iHour, int iMinute) {
        int iStunde;
        String sMinute12;

        // Hour 0 becomes 12 AM, 1 to 11 stay AM, 12 stays 12 PM and 13 to 23 lose 12, so 13:05
        // gives "01", "05" and "PM". Hour and minute are both padded to two digits.
        if (iHour < 12) {
            iStunde = iHour;
            if (iStunde == 0) iStunde = 12;
            mAMPMtext = "AM";
        } else {
            iStunde = iHour;
            if (iStunde == 12) iStunde = 12;
            else iStunde = iStunde - 12;
            mAMPMtext = "PM";
        }
        sMinute12 = "" + iMinute;
        String sStunde = "" + iStunde;
        if (sStunde.length() == 1) sStunde = "0" + sStunde;
        mSecondHour = sStunde;
        if (sMinute12.length() == 1) sMinute12 = "0" + sMinute12;
        mSecondMinute = sMinute12;
    }

    /**
     * The three result launchers are registered in field initializers while the activity is
     * constructed, which androidx requires before the activity starts.
     */
    final ActivityResultLauncher<CropImageContractOptions> cropImage =
            registerForActivityResult(new CropImageContract(), new ActivityResultCallback<CropImageView.CropResult>() {
                @Override
                public void onActivityResult(@Nullable CropImageView.CropResult cropResult) {

                    if (cropResult != null) {
                        if (cropResult.getUriContent() != null && cropResult.isSuccessful()) {
                            try {
                                // After a successful crop, the image is loaded from the result URI
                                // and passed to Utils.scaleImageKeepAspectRatio with the screen
                                // height. If loading throws, the trace is printed and the previous
                                // background stays.
                                mBackgroundImageOrig = MediaStore.Images.Media.getBitmap(MainActivity.this.getContentResolver(), cropResult.getUriContent());
                                if (mBackgroundImageOrig != null) {

                                    mBackgroundImageOrig = Utils.scaleImageKeepAspectRatio(mBackgroundImageOrig, mHeight);

                                    // saveImageToInternalStorage clears this flag again and
                                    // redraws through saveUserSettings, with the new bitmap
                                    // already in mBackgroundImageOrig.
                                    mIsChangedBckgrd = true;
                                    saveImageToInternalStorage(mBackgroundImageOrig);
                                    mBackgroundImage = mBackgroundImageOrig;
                                    // If scrolling is on but the new image is no wider than the
                                    // screen, the info dialog turns scrolling off when the user
                                    // confirms it.
                                    if (mIsScrollBack && (mBackgroundImageOrig.getWidth() <= mWidth)) {
                                        showAlertScrollinfo();
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.i("Cropimage", "Not respond");
                        }
                    }
                }
            });

    /**
     * Acts only on RESULT_OK with an intent whose "result" extra is "ok_clicked"; the paints are
     * then rebuilt and the background reloaded.
     */
    final ActivityResultLauncher<Intent> GalleryActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData().getStringExtra("result").equals("ok_clicked")) {
                    mIsChangedBckgrd = true;
                    init();
                    drawBackground();
                }
            });

    /**
     * On the same confirmation from ConfigActivity, all preferences are read again;
     * mIsChangedBckgrd is set first so that saveUserSettings rebuilds the paints with the new
     * values.
     */
    final ActivityResultLauncher<Intent> ConfigActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                if (result.getResultCode() == Activity.RESULT_OK && result.getData().getStringExtra("result").equals("ok_clicked")) {
                    mIsChangedBckgrd = true;
                    getUserSettings();
                }
            });



}
