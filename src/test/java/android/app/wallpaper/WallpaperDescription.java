package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class in its
 * signatures, so WallpaperManager can't load under SDK 35 without it. Nothing uses it.
 */
public final class WallpaperDescription {
}
