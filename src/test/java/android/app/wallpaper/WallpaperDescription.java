// Test class path only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which
// android-all 35 lacks, so WallpaperManager could not load in tests without this empty stand-in.
package android.app.wallpaper;

public final class WallpaperDescription {
}
