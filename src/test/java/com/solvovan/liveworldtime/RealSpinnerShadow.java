package com.solvovan.liveworldtime;

import android.widget.AbsSpinner;
import android.widget.SpinnerAdapter;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/**
 * Test helper (robolectric.properties): Robolectric's own AbsSpinner shadow calls the item listener
 * inside every setSelection, which a device never does, so ConfigActivity's listener, which itself
 * calls setSelection, would recurse. This empty shadow lets the platform's spinner code run.
 */
@Implements(AbsSpinner.class)
public class RealSpinnerShadow extends ShadowAdapterView<SpinnerAdapter> {
}
