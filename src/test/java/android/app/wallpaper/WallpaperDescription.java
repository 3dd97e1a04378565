package android.app.wallpaper;

/**
 * Test-only placeholder for an API 36 class that Robolectric 4.18.1's ShadowWallpaperManager names
 * in its method signatures; without it WallpaperManager cannot load on SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
