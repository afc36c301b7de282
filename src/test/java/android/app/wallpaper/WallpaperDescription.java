// Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, missing on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
