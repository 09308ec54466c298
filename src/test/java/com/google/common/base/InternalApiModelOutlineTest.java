/*
 * Runs under Robolectric and checks that each factory of
 * Internal$$ExternalSyntheticApiModelOutline0 hands back a working platform object. The audio
 * track builder must have the right type, and each media metrics builder must carry the value set
 * on it through build to the matching getter.
 */
package com.google.common.base;

import static org.junit.Assert.*;

import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InternalApiModelOutlineTest {

    @Test
    public void factoriesReturnThePlatformBuilders() {
        assertTrue(Internal$$ExternalSyntheticApiModelOutline0.newAudioTrackBuilder() instanceof AudioTrack.Builder);
        // PerformancePoint is compared by value, so a point built directly with 1920 x 1080 at 30
        // must equal the factory's point.
        assertEquals(new MediaCodecInfo.VideoCapabilities.PerformancePoint(1920, 1080, 30),
                Internal$$ExternalSyntheticApiModelOutline0.newPerformancePoint(1920, 1080, 30));
        assertEquals(NetworkEvent.NETWORK_TYPE_WIFI, Internal$$ExternalSyntheticApiModelOutline0.newNetworkEventBuilder()
                .setNetworkType(NetworkEvent.NETWORK_TYPE_WIFI).build().getNetworkType());
        // Error code 7 set on the builder must come back unchanged from the built event.
        assertEquals(7, Internal$$ExternalSyntheticApiModelOutline0.newPlaybackErrorEventBuilder().setException(new Exception()).setErrorCode(7).build().getErrorCode());
        assertEquals(PlaybackStateEvent.STATE_PLAYING, Internal$$ExternalSyntheticApiModelOutline0.newPlaybackStateEventBuilder()
                .setState(PlaybackStateEvent.STATE_PLAYING).build().getState());
        assertEquals(TrackChangeEvent.TRACK_TYPE_VIDEO,
                Internal$$ExternalSyntheticApiModelOutline0.newTrackChangeEventBuilder(TrackChangeEvent.TRACK_TYPE_VIDEO).build().getTrackType());
    }
}
