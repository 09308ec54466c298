package com.solvovan.liveworldtime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LiveWorldTimeWallpaper extends WallpaperService {

    /**
     * Created when the service is constructed, so its callbacks run on that thread's looper. All
     * engines share it.
     */
    private final Handler mHandler = new Handler();

    @Override
    public WallpaperService.Engine onCreateEngine() {
        return new LiveWorldTime();
    }

    /**
     * Registered as its own preference listener. Any preference change reloads all settings and
     * rebuilds the background and paints.
     */
    private class LiveWorldTime extends Engine
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        private final Calendar mCalendar;
        private boolean mTimeZoneReceiverRegistered = false;
        private float mClockPosX = -1.0f;
        private float mClockPosY = -1.0f;
        private float mXOffset = 0;
        private int mScrollCount;
        private float mXPixels = 0;
        private float mXOffsetStep = 0;
        private int mHeight;
        private final int mWidth;
        private final float mSizeKorr;
        private boolean mVisible;
        private Bitmap mBackgroundImage;
        private final SharedPreferences mSharedPrefs;

        // Pref
        private int mBackColor, mTextColor, mTextColorSmall, mTextColorDate;
        private int mBorderColor, mFont, mAktTheme;
        private final int mHalfWidth;
        private float mClockSize;
        private boolean mIsScrollBack, mIsShowSecond = true, mIsScrollClock;
        private String mCitySecond;
        private int mText24h;

        private boolean isOnOffsetsChangedWorking = false;

        // Paint
        private Paint mBackgroundPaint;

        private Paint mPaintOutherFrame, mShadowPaintOutherFrame;
        private Paint mPaintLines, mPaintLinesBold, mTextPaintNormal;
        private Paint mTextPaintDate, mTextPaintInfo, mTextPaintSecondTime;
        private Paint mTextPaintCity, mTextPaintCityAMPM;
        private boolean mIs24h;
        private String mSecondHour, mSecondMinute, mAMPMtext;
        private SimpleDateFormat dftime1;

        LiveWorldTime() {
            super();
            // mDrawClock is a field initializer, so it is already set when this runs. Once posted,
            // drawFrame reschedules itself only while mVisible is true.
            mHandler.post(mDrawClock);

            mSharedPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

            // create calendar
            mCalendar = Calendar.getInstance();

            // get size
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            mWidth = displayMetrics.widthPixels;
            mHeight = displayMetrics.heightPixels;
            // Adds the navigation bar height so the layout uses the full physical height.
            Point navBarDimensions = Utils.getNavigationBarSize(getBaseContext());
            if (navBarDimensions.y > 0) {
                mHeight += navBarDimensions.y;
            }
            // All clock geometry is scaled from the screen height, not the width. Example: height
            // 2400 gives mHalfWidth 600 and mSizeKorr 3.0, so the time text size is 70 * 3 = 210.
            mHalfWidth = mHeight / 4;
            // Shared scale unit: stroke widths and text sizes below are multiples of it.
            mSizeKorr = mHalfWidth * 0.005f;

            // Must stay after mWidth, mHeight and mSharedPrefs are assigned. The default clock
            // position and the background size are computed from them here.
            getUserSettings();
        }

        private void init() {

            // Only 0 and 1 are recognised. Any other stored value leaves mIs24h as it was. This
            // flag affects only the second-city time.
            switch (mText24h) {
                case 0:
                    mIs24h = false;
                    break;
                case 1:
                    mIs24h = true;
                    break;
            }

            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");

            // Set Font
            Typeface tfInfo = Typeface.defaultFromStyle(Typeface.ITALIC);
            // Values outside 1..5 keep the LCD font loaded above.
            switch (mFont) {
                case 1:
                    // Lcd
                    tf = Typeface.createFromAsset(getAssets(), "fonts/lcd.ttf");
                    break;
                case 2:
                    // Sans serif
                    tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
                    break;
                case 3:
                    // Sans serif italic
                    tf = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
                    break;
                case 4:
                    // Sans serif bold
                    tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                    break;
                case 5:
                    tf = Typeface.createFromAsset(getAssets(), "fonts/aladin.ttf");
                    break;
            }

            // Back
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);
            mBackgroundPaint.setStyle(Paint.Style.FILL);
            mBackgroundPaint.setColor(mBackColor);

            // Shadow Paint
            mShadowPaintOutherFrame = new Paint();
            mShadowPaintOutherFrame.setAntiAlias(true);
            mShadowPaintOutherFrame.setStyle(Paint.Style.STROKE);
            mShadowPaintOutherFrame.setStrokeWidth(mSizeKorr * 10);
            mShadowPaintOutherFrame.setColor(ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.shadow_color));
            mShadowPaintOutherFrame.setShadowLayer(18f, 0,
                    0, ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.shadow_color));

            // Frame
            mPaintOutherFrame = new Paint();
            mPaintOutherFrame.setAntiAlias(true);
            mPaintOutherFrame.setStyle(Paint.Style.STROKE);
            mPaintOutherFrame.setColor(mBorderColor);
            mPaintOutherFrame.setShadowLayer(10.0f, 0.0f, 0.0f, Color.BLACK);
            mPaintOutherFrame.setStrokeWidth(mSizeKorr * 12);

            // Line
            mPaintLines = new Paint();
            mPaintLines.setAntiAlias(true);
            mPaintLines.setStyle(Paint.Style.STROKE);
            mPaintLines.setStrokeWidth(mSizeKorr * 4);
            mPaintLines.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
            mPaintLines.setColor(ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.text_color));

            mPaintLinesBold = new Paint();
            mPaintLinesBold.setAntiAlias(true);
            mPaintLinesBold.setStyle(Paint.Style.STROKE);
            mPaintLinesBold.setStrokeWidth(mSizeKorr * 18);
            mPaintLinesBold.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
            mPaintLinesBold.setColor(ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.text_color));

            // Time
            mTextPaintNormal = new Paint();
            mTextPaintNormal.setAntiAlias(true);
            mTextPaintNormal.setTypeface(tf);
            mTextPaintNormal.setShadowLayer(4.0f, 2.0f, 2.0f, Color.BLACK);
            mTextPaintNormal.setColor(mTextColor);
            mTextPaintNormal.setTextSize(mSizeKorr * 70);

            // City Text
            mTextPaintCity = new Paint();
            mTextPaintCity.setAntiAlias(true);
            mTextPaintCity.setTypeface(tfInfo);
            mTextPaintCity.setTextSize(mSizeKorr * 10);
            mTextPaintCity.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
            mTextPaintCity.setColor(mTextColorSmall);

            mTextPaintCityAMPM = new Paint();
            mTextPaintCityAMPM.setAntiAlias(true);
            mTextPaintCityAMPM.setTypeface(tfInfo);
            mTextPaintCityAMPM.setTextSize(mSizeKorr * 10);
            mTextPaintCityAMPM.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
            mTextPaintCityAMPM.setColor(mTextColorSmall);

            // Date
            mTextPaintDate = new Paint();
            mTextPaintDate.setAntiAlias(true);
            mTextPaintDate.setTypeface(tf);
            mTextPaintDate.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);
            mTextPaintDate.setColor(mTextColorDate);
            mTextPaintDate.setTextSize(mSizeKorr * 20);

            // City Time
            mTextPaintSecondTime = new Paint();
            mTextPaintSecondTime.setAntiAlias(true);
            mTextPaintSecondTime.setTypeface(tf);
            mTextPaintSecondTime.setShadowLayer(2.0f, 2.0f, 2.0f, Color.BLACK);
            mTextPaintSecondTime.setTextSize(mSizeKorr * 22);
            mTextPaintSecondTime.setColor(mTextColorSmall);

            // Info
            mTextPaintInfo = new Paint();
            mTextPaintInfo.setAntiAlias(true);
            mTextPaintInfo.setTypeface(tfInfo);
            mTextPaintInfo.setTextSize(mSizeKorr * 10);
            mTextPaintInfo.setShadowLayer(1.0f, 1.0f, 1.0f, Color.BLACK);
            mTextPaintInfo.setColor(Color.WHITE);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The clock reacts only to time and scroll offsets, not to touches.
            setTouchEventsEnabled(false);
            mSharedPrefs.registerOnSharedPreferenceChangeListener(this);
            getUserSettings();
        }

        private Bitmap drawableToBitmap(Drawable drawable) {
            if (drawable instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                if (bitmapDrawable.getBitmap() != null) {
                    return bitmapDrawable.getBitmap();
                }
            }

            Bitmap bitmap;
            // Bitmap.createBitmap rejects non-positive sizes, so a drawable with no intrinsic size
            // gets a 1x1 bitmap. A drawable that is not a BitmapDrawable is drawn into the new
            // bitmap.
            if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Empty bitmap of 1x1 pixel
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            }
            Canvas bitmapCanvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, bitmapCanvas.getWidth(), bitmapCanvas.getHeight());
            drawable.draw(bitmapCanvas);
            return bitmap;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Only this engine's runnable is removed. The Handler is shared by all engines of the
            // service.
            mHandler.removeCallbacks(mDrawClock);
            mSharedPrefs.unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The receiver is kept only while visible. Becoming visible also draws at once and
            // restarts the one-second loop.
            mVisible = visible;
            if (visible) {
                registerTimeZoneReceiver();
                drawFrame();
            } else {
                mHandler.removeCallbacks(mDrawClock);
                unregisterTimeZoneReceiver();
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Zero or negative sizes skip the rebuild and keep the previous background. Both
            // comparisons are always evaluated, because this uses the non-short-circuit &.
            boolean isSizeChanged = width > 0 & height > 0;
            if (isSizeChanged) {
                getBackground(width, height);
            }

            super.onSurfaceChanged(holder, format, width, height);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Clearing mVisible stops drawFrame from posting further frames onto a surface that no
            // longer exists.
            mVisible = false;
            mHandler.removeCallbacks(mDrawClock);
        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {

            // Offsets stay at 0 or 0.5 until real page scrolling happens. The first other value
            // switches offset handling on for good. Saving it fires onSharedPreferenceChanged,
            // which reruns getUserSettings and so rebuilds the background and paints.
            if (!isOnOffsetsChangedWorking && xOffset != 0 && xOffset != 0.5f) {
                isOnOffsetsChangedWorking = true;
                saveUserSettings();
            }

            if (isOnOffsetsChangedWorking) {
                mScrollCount++;
                mXOffsetStep = xOffsetStep;
                mXOffset = xOffset;
                mXPixels = xPixelOffset;
                drawFrame();
            }

            super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
        }

        // Start Runnable to update display
        private final Runnable mDrawClock = this::drawFrame;

        // Language Format
        private void initFormats() {
            // showSecondTime1 replaces dftime1 on every call, so this weekday format lasts only
            // until the next frame of theme 1 or 3.
            dftime1 = new SimpleDateFormat("EEEE", Locale.getDefault());
            dftime1.setCalendar(mCalendar);
        }

        private void registerTimeZoneReceiver() {
            // Guarded both ways, because unregisterReceiver throws for a receiver that is not
            // registered.
            if (mTimeZoneReceiverRegistered) {
                return;
            }
            mTimeZoneReceiverRegistered = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            registerReceiver(mTimeZoneReceiver, filter);
        }

        private void unregisterTimeZoneReceiver() {
            if (!mTimeZoneReceiverRegistered) {
                return;
            }
            mTimeZoneReceiverRegistered = false;
            unregisterReceiver(mTimeZoneReceiver);
        }

        // Broadcast receiver
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Keeps mCalendar on the new zone. drawFace reads TimeZone.getDefault() itself on
                // every frame.
                mCalendar.setTimeZone(TimeZone.getDefault());
                initFormats();
                Toast.makeText(getApplicationContext(), "locale changes", Toast.LENGTH_SHORT).show();
            }
        };

        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas may return null when the surface is not ready. Unlock only a canvas
                // that was actually locked on a valid surface.
                c = holder.lockCanvas();
                if (c != null) {
                    drawFace(c);
                }
            } finally {
                if (holder.getSurface().isValid()) {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }
            }

            // drawFrame is entered from the handler, from visibility changes and from offset
            // changes. Removing pending callbacks first keeps a single one-second chain per
            // engine.
            mHandler.removeCallbacks(mDrawClock);
            if (mVisible) {
                mHandler.postDelayed(mDrawClock, 1000);
            }
        }

        private void saveUserSettings() {

            SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
            prefsEditor.putBoolean("prefOffsetsChangedWorking", isOnOffsetsChangedWorking);
            prefsEditor.apply();
        }

        private void getUserSettings() {
            mText24h = mSharedPrefs.getInt("prefText24h", 0);
            mBackColor = mSharedPrefs.getInt("prefBackColor", 0);
            mTextColor = mSharedPrefs.getInt("prefTextColor", 0);
            mTextColorSmall = mSharedPrefs.getInt("prefTextColorSmall", 0);
            mTextColorDate = mSharedPrefs.getInt("prefTextColorDate", 0);
            mBorderColor = mSharedPrefs.getInt("prefBorderColor", 0);
            mClockPosX = mSharedPrefs.getFloat("prefClockPosX", mWidth / 2f);
            mClockPosY = mSharedPrefs.getFloat("prefClockPosY", mHeight / 2f);
            mClockSize = mSharedPrefs.getFloat("prefClockSize", 90);
            mCitySecond = mSharedPrefs.getString("prefSecondCity", "");
            mFont = mSharedPrefs.getInt("prefFont", 1);
            mAktTheme = mSharedPrefs.getInt("prefAktTheme", 1);
            mIsScrollBack = mSharedPrefs.getBoolean("prefScrollBack", false);
            mIsScrollClock = mSharedPrefs.getBoolean("prefScrollClock", false);

            // Persisted so the scroll behaviour survives restarts. Until it is true, offset events
            // are ignored.
            isOnOffsetsChangedWorking = mSharedPrefs.getBoolean("prefOffsetsChangedWorking", false);
            mIsShowSecond = mSharedPrefs.getBoolean("prefShowSecond", true);

            // No color set -> use default color
            if (mBackColor == 0) {
                mBackColor = ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.back_color1);
            }
            if (mTextColorSmall == 0) {
                mTextColorSmall = ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.text_color);
            }
            if (mTextColorDate == 0) {
                mTextColorDate = ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.text_color);
            }
            if (mTextColor == 0) {
                mTextColor = ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.text_color);
            }
            if (mBorderColor == 0) {
                mBorderColor = ContextCompat.getColor(LiveWorldTimeWallpaper.this, R.color.colorBorder);
            }

            // Only negative sizes are reset. The value is a percentage: 90 scales the clock to
            // 0.9.
            if (mClockSize < 0) {
                mClockSize = 90;
            }

            // init() runs last because the paints take the colors and font loaded above.
            getBackground(mWidth, mHeight);
            init();
        }

        private void getBackground(int width, int height) {

            // The user's cropped photo takes precedence. The bundled default is used only when
            // none is returned.
            mBackgroundImage = Utils.getCroppedPhoto(LiveWorldTimeWallpaper.this);

            if (mBackgroundImage == null) {
                mBackgroundImage = drawableToBitmap(ContextCompat.getDrawable(getApplicationContext(), R.drawable.default_back));
            }

            // With scroll-back on and getScreenOrientation false, the image keeps its aspect ratio
            // at screen height, so it can be wider than the screen for panning. Otherwise it is
            // stretched to exactly width x height.
            if (mIsScrollBack && !Utils.getScreenOrientation(LiveWorldTimeWallpaper.this))
                mBackgroundImage = Utils.scaleImageKeepAspectRatio(mBackgroundImage, mHeight);
            else
                mBackgroundImage = Bitmap.createScaledBitmap(mBackgroundImage, width, height, false);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            getUserSettings();
        }

        private void drawFace(Canvas canvas) {

            // time
            final Date dateNow = new Date();
            SimpleDateFormat dateFormatHour = new SimpleDateFormat("HH", Locale.getDefault());
            TimeZone tz = TimeZone.getDefault();
            dateFormatHour.setTimeZone(tz);
            String getHour = dateFormatHour.format(dateNow);

            if (getHour.equals("24"))
                getHour = "00";

            String getMinute = new SimpleDateFormat("mm", Locale.getDefault()).format(dateNow);

            String getday2 = new SimpleDateFormat("dd/MM", Locale.getDefault()).format(dateNow);
            String getday3 = new SimpleDateFormat("dd", Locale.getDefault()).format(dateNow);
            String second = new SimpleDateFormat("ss", Locale.getDefault()).format(dateNow);
            mCalendar.setTime(dateNow);

            float posy = mHalfWidth / 5.5f;
            float splitHeightCity = mTextPaintCity.getTextSize();

            canvas.save();

            // draw Background
            if (mBackgroundImage == null) {
                Toast.makeText(getApplicationContext(), getString(R.string.txt_no_bkgrdimage), Toast.LENGTH_SHORT).show();
            } else if (mIsScrollBack) {
                // Pans the oversized background by the launcher offset. Example: bitmap 2160 px
                // wide, screen 1080, xOffset 0.5 gives 540, so the image is drawn 540 px to the
                // left.
                float offsetForWallpaper = (mBackgroundImage.getWidth() - mWidth) * mXOffset;
                canvas.drawBitmap(mBackgroundImage, -offsetForWallpaper, 0, null);
            } else {
                canvas.drawBitmap(mBackgroundImage, 0, 0, null);
            }

            // From here on, clock coordinates are relative to the clock center and in unscaled
            // mHalfWidth units. The translate, scroll shift and scale are undone by the restore at
            // the end.
            canvas.translate(mClockPosX, mClockPosY);

            if (mIsScrollClock)
                if (mScrollCount > 6) {
                    // Shifts the clock against the launcher scroll, scaled by the page count
                    // implied by the step. Example: xOffsetStep 0.25 gives 1/0.25 + 1 = 5, so
                    // xPixels -540 moves the clock by -2700 px. The first six offset events are
                    // ignored through mScrollCount.
                    float offset = mXPixels * (1f / mXOffsetStep + 1f);

                    canvas.translate(offset, 0);
                }

            // Set size clock
            canvas.scale(mClockSize / 100, mClockSize / 100);

            // Themes 1 and 3 share this layout, but only theme 1 draws the frame. Every other
            // value uses the compact layout below, where theme 4 draws no frame.
            switch (mAktTheme) {
                case 1:
                case 3:
                    if (mAktTheme == 1) {
                        // clock back with shadow
                        canvas.drawRoundRect(-mHalfWidth / 1.5f, -mHalfWidth / 1.8f,
                                mHalfWidth / 1.5f, mHalfWidth / 1.8f, 25, 25, mBackgroundPaint);

                        // Shadow/Frame outher
                        canvas.drawRoundRect(-mHalfWidth / 1.5f, -mHalfWidth / 1.8f,
                                mHalfWidth / 1.5f, mHalfWidth / 1.8f, 25, 25, mShadowPaintOutherFrame);

                        // Frame outher
                        canvas.drawRoundRect(-mHalfWidth / 1.45f, -mHalfWidth / 1.7f,
                                mHalfWidth / 1.45f, mHalfWidth / 1.7f, 25, 25, mPaintOutherFrame);
                    }

                    SimpleDateFormat stampm = new SimpleDateFormat("a", Locale.getDefault());
                    String timestampm = stampm.format(dateNow);

                    float posyampm = 2f;

                    // posyampm first holds the y of the AM/PM marker, then the divisor for the
                    // time x. 2 centers the time, 2.5 shifts it right to make room for the marker.
                    // The marker and the hour in 12 h form follow the system 12/24 h setting, not
                    // the mText24h preference.
                    if (!DateFormat.is24HourFormat(LiveWorldTimeWallpaper.this)) {
                        posyampm = mHalfWidth / 2.5f;
                        canvas.drawText(timestampm, -mHalfWidth / 1.7f, -posyampm, mTextPaintCityAMPM);
                        posyampm = 2.5f;
                        getHour = new SimpleDateFormat("hh", Locale.getDefault()).format(dateNow);
                    }

                    canvas.drawText(getHour + ":" + getMinute, -mTextPaintNormal.measureText(getHour + ":" + getMinute) / posyampm,
                            -mHalfWidth / 4.8f, mTextPaintNormal);

                    canvas.drawLine(0, posy, 0, mHalfWidth / 2.f, mPaintLines);
                    canvas.drawLine(-mHalfWidth / 1.7f, posy, mHalfWidth / 1.7f, posy, mPaintLinesBold);

                    String today2 = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    if (mIsShowSecond)
                        today2 += "    " + second;

                    canvas.drawText(today2, -mTextPaintDate.measureText(today2) / 2.0f, mHalfWidth / 18.f, mTextPaintDate);

                    // draw Name small times
                    String getday1 = getString(R.string.txt_day) + " / " + getString(R.string.txt_month);
                    canvas.drawText(getday1, -mTextPaintCity.measureText(getday1) * 1.3f,
                            (posy + splitHeightCity / 3), mTextPaintInfo);

                    canvas.drawText(getday2, -mTextPaintDate.measureText(getday2) * 1.5f, mHalfWidth / 2.4f, mTextPaintDate);

                    showSecondTime1(canvas);
                    break;

                default:
                    if (mAktTheme != 4) {
                        // clock back with shadow
                        canvas.drawRoundRect(-mHalfWidth / 1.5f, -mHalfWidth / 1.8f,
                                mHalfWidth / 1.5f, mHalfWidth / 3.0f, 25, 25, mBackgroundPaint);

                        // Shadow/Frame outher
                        canvas.drawRoundRect(-mHalfWidth / 1.5f, -mHalfWidth / 1.8f,
                                mHalfWidth / 1.5f, mHalfWidth / 3.0f, 25, 25, mShadowPaintOutherFrame);

                        // Frame outher
                        canvas.drawRoundRect(-mHalfWidth / 1.45f, -mHalfWidth / 1.7f,
                                mHalfWidth / 1.45f, mHalfWidth / 2.9f, 25, 25, mPaintOutherFrame);
                    }

                    canvas.drawText(getHour + ":" + getMinute, -mTextPaintNormal.measureText(getHour + ":" + getMinute) / 2.0f,
                            -mHalfWidth / 6.f, mTextPaintNormal);

                    String today3 = mCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault());
                    // Example: "Monday 05. March".
                    today3 += " " + getday3 + ". " + mCalendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());

                    canvas.drawText(today3, -mTextPaintDate.measureText(today3) / 2.0f, 0f, mTextPaintDate);
                    showSecondTime2(canvas);
                    break;
            }

            canvas.restore();
        }

        private void showSecondTime1(Canvas canvas) {
            // Time2
            float posy = mHalfWidth / 5.5f;
            float splitHeightCity = mTextPaintInfo.getTextSize();

            final Date date = new Date();

            String getHour1, getMinute1;

            dftime1 = new SimpleDateFormat("HH", Locale.getDefault());
            // An empty value or the autocomplete placeholder means the device zone. An unknown
            // zone ID makes TimeZone.getTimeZone fall back to GMT.
            if (mCitySecond.equals(getString(R.string.tv_autocomplete))
                    || mCitySecond.equals("")) {
                dftime1.setTimeZone(TimeZone.getDefault());
            } else {
                dftime1.setTimeZone(TimeZone.getTimeZone(mCitySecond));
            }

            getHour1 = dftime1.format(date);

            dftime1.applyPattern("mm");
            getMinute1 = dftime1.format(date);

            // The label is the text after the first '/'. "Europe/Berlin" gives "Berlin", while a
            // value without '/' gives indexOf -1 and is used whole. An empty label is replaced by
            // the device country name.
            int trennzeichen = mCitySecond.indexOf("/");
            String cityName = mCitySecond.substring(trennzeichen + 1);

            if (cityName.equals("")) {
                cityName = Locale.getDefault().getDisplayCountry();
            }

            canvas.drawText(cityName.toUpperCase(), mHalfWidth / 4.0f - mTextPaintInfo.measureText(cityName) / 2.0f,
                    (posy + splitHeightCity / 3), mTextPaintInfo);

            float secondTimeXFactor;
            if (!mIs24h) {
                // Convert24To12System returns its results through mSecondHour, mSecondMinute and
                // mAMPMtext, so it must run before those fields are read below.
                Convert24To12System(Integer.parseInt(getHour1), Integer.parseInt(getMinute1));
                canvas.drawText(mAMPMtext.toUpperCase(), posy - mTextPaintCityAMPM.measureText(mAMPMtext),
                        mHalfWidth / 2.7f, mTextPaintCityAMPM);

                secondTimeXFactor = 0.22f;
            } else {
                // In 24 h mode the formatter output is already two digits.
                mSecondHour = getHour1;
                mSecondMinute = getMinute1;
                secondTimeXFactor = 0.16f;
            }

            // Draw secondsTime Text
            canvas.drawText(mSecondHour + ":" + mSecondMinute, mHalfWidth * secondTimeXFactor,
                    mHalfWidth / 2.4f, mTextPaintSecondTime);
        }

        private void showSecondTime2(Canvas canvas) {

            float posy = mHalfWidth / 5.5f;
            float splitHeightCity = mTextPaintCity.getTextSize();

            final Date date = new Date();
            SimpleDateFormat dftime = new SimpleDateFormat("HH", Locale.getDefault());

            if (mCitySecond.equals(getString(R.string.tv_autocomplete))
                    || mCitySecond.equals("")) {
                dftime.setTimeZone(TimeZone.getDefault());
            } else {
                dftime.setTimeZone(TimeZone.getTimeZone(mCitySecond));
            }
            String getHour1 = dftime.format(date);

            dftime.applyPattern("mm");
            String getMinute1 = dftime.format(date);

            // Themes 2 and 4 draw the city label in the small text color.
            if (mAktTheme == 2 ||  mAktTheme == 4) {
                mTextPaintCity.setColor(mTextColorSmall);
            }

            int trennzeichen = mCitySecond.indexOf("/");
            String cityName = mCitySecond.substring(trennzeichen + 1);

            if (cityName.equals("")) {
                cityName = Locale.getDefault().getDisplayCountry();
            }

            // draw Name small times
            canvas.drawText(cityName.toUpperCase(), -(mTextPaintCity.measureText(cityName) / 1.2f + posy),
                    mHalfWidth / 10.0f + splitHeightCity * 1.5f, mTextPaintCity);

            float secondTimeXFactor;
            if (!mIs24h) {
                Convert24To12System(Integer.parseInt(getHour1), Integer.parseInt(getMinute1));
                canvas.drawText(mAMPMtext.toUpperCase(), -(posy - mTextPaintCityAMPM.measureText(mAMPMtext) / 5),
                        mHalfWidth / 8.5f, mTextPaintCityAMPM);

                secondTimeXFactor = 0.35f;
            } else {
                secondTimeXFactor = 0.18f;
                mSecondHour = getHour1;
                mSecondMinute = getMinute1;
            }

            // Draw secondsTime Text
            canvas.drawText(mSecondHour + ":" + mSecondMinute, -posy * secondTimeXFactor,
                    mHalfWidth / 6.0f, mTextPaintSecondTime);
        }

        /**
         * 0 becomes 12 AM, 1 to 11 stay AM, 12 is 12 PM, and 13 to 23 become 1 to 11 PM. Both
         * parts are zero-padded to two digits. Example: 0:05 gives "12", "05", "AM", and 15:7
         * gives "03", "07", "PM".
         */
        private void Convert24To12System(int HourIn, int MinuteIn) {
            String HourIn12 = "";

            if (HourIn < 12) {
                if (HourIn == 0) {
                    HourIn12 = "12";
                } else {
                    HourIn12 = HourIn + "";
                }
                mAMPMtext = "AM";
            } else {
                if (HourIn == 12) {
                    HourIn12 = 12 + "";
                } else {
                    HourIn12 = (HourIn - 12) + "";
                }
                mAMPMtext = "PM";
            }

            String MinuteIn12 = MinuteIn + "";

            // Add 0 if 1 digit
            if (HourIn12.length() == 1) {
                // Example: hour 3 becomes "03".
                mSecondHour = "0" + HourIn12;
            } else
                mSecondHour = HourIn12;

            if (MinuteIn12.length() == 1) {
                mSecondMinute = "0" + MinuteIn12;
            } else
                mSecondMinute = MinuteIn12;
        }
    }
}
