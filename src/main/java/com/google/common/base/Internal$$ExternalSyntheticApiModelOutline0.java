/*
 * Wraps constructors of Android media classes in static methods, so a caller gets a new audio
 * track builder, codec performance point or playback metrics event builder from one call each; the
 * methods keep no state and may be called in any order.
 */
package com.google.common.base;

import android.media.AudioTrack;
import android.media.MediaCodecInfo;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;

public final class Internal$$ExternalSyntheticApiModelOutline0 {
    public static AudioTrack.Builder newAudioTrackBuilder() {
        return new AudioTrack.Builder();
    }

    /**
     * The three values go to the constructor unchanged, so any range checks are PerformancePoint's
     * own.
     */
    public static MediaCodecInfo.VideoCapabilities.PerformancePoint newPerformancePoint(int width, int height, int frameRate) {
        return new MediaCodecInfo.VideoCapabilities.PerformancePoint(width, height, frameRate);
    }

    public static NetworkEvent.Builder newNetworkEventBuilder() {
        return new NetworkEvent.Builder();
    }

    public static PlaybackErrorEvent.Builder newPlaybackErrorEventBuilder() {
        return new PlaybackErrorEvent.Builder();
    }

    public static PlaybackStateEvent.Builder newPlaybackStateEventBuilder() {
        return new PlaybackStateEvent.Builder();
    }

    /**
     * trackType is handed straight to the builder constructor, with no check here.
     */
    public static TrackChangeEvent.Builder newTrackChangeEventBuilder(int trackType) {
        return new TrackChangeEvent.Builder(trackType);
    }

    /**
     * Empty body: calling it has no effect and returns at once, as do the two methods after it.
     */
    public static void m_5() {}

    public static void m$1() {}

    public static void m$2() {}
}
