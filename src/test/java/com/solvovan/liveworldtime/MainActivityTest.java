package com.solvovan.liveworldtime;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startsAndShowsPreview() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView iv = activity.findViewById(R.id.imageView);
        assertNotNull(iv.getDrawable());
    }
}
