/*
 * Shows each bundled picture as a tappable image in a vertical list. A tap decodes that picture,
 * scales it to the display height and writes it as a JPEG into the app's private imageDir. It then
 * marks the launching intent, sets RESULT_OK and finishes, so the caller can reload the background
 * from disk.
 */
package com.solvovan.liveworldtime;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lists the bundled background pictures. A tap saves the picture as imageDir/background.jpg and
 * returns RESULT_OK with "result" = "ok_clicked"; Back leaves without a result.
 */
public class GalleryActivity extends AppCompatActivity {

    /**
     * The array order is the order of the views: MainActivityTest taps child 2 and expects
     * gallery_back3.
     */
    private static final int[] PICTURES = {R.drawable.default_back, R.drawable.gallery_back2, R.drawable.gallery_back3};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        LinearLayout list = findViewById(R.id.gallery_list);
        for (int picture : PICTURES) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(picture);
            iv.setOnClickListener(v -> savePicture(picture));
            // A height of 0 with weight 1 gives each picture an equal share of the list's height.
            list.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    private void savePicture(int picture) {
        Bitmap image = BitmapFactory.decodeResource(getResources(), picture);
        // The width follows the aspect ratio, so 1280 x 640 at a height of 470 becomes 940 x 470.
        image = Utils.scaleImageKeepAspectRatio(image, getResources().getDisplayMetrics().heightPixels);
        File directory = new ContextWrapper(getApplicationContext()).getDir("imageDir", Context.MODE_PRIVATE);
        try (FileOutputStream fos = new FileOutputStream(new File(directory, "background.jpg"))) {
            image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The launching intent itself, with the extra added, is returned as the result.
        Intent ii = getIntent();
        ii.putExtra("result", "ok_clicked");
        setResult(RESULT_OK, ii);
        finish();
    }
}
