package com.solvovan.liveworldtime;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import java.io.File;

public class Utils {

    /**
     * The navigation bar as the difference between the display's real size and the size the app
     * may use: x its width when it lies at the side, y its height when at the bottom, 0 if none.
     */
    public static Point getNavigationBarSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point usableSize = new Point();
        Point realSize = new Point();
        display.getSize(usableSize);
        display.getRealSize(realSize);
        return new Point(realSize.x - usableSize.x, realSize.y - usableSize.y);
    }

    /**
     * The saved background imageDir/background.jpg, as MainActivity.saveImageToInternalStorage
     * writes it, or null when there is none.
     */
    public static Bitmap getCroppedPhoto(Context context) {
        File directory = new ContextWrapper(context.getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        File f = new File(directory, "background.jpg");
        if (!f.exists()) return null;
        return BitmapFactory.decodeFile(f.getPath());
    }

    /**
     * True in landscape, false in portrait.
     */
    public static boolean getScreenOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Scales the picture to the given height, its width in the same proportion.
     */
    public static Bitmap scaleImageKeepAspectRatio(Bitmap image, int height) {
        int width = Math.round((float) image.getWidth() * height / image.getHeight());
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
