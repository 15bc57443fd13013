package android.app.wallpaper;

/**
 * Host shim for the tests: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class,
 * which the SDK 35 android-all jar lacks, so WallpaperManager could not even initialize here.
 * An empty class lets it load; nothing on SDK 35 uses it.
 */
public final class WallpaperDescription {
}
