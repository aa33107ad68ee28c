package android.app.wallpaper;

/**
 * Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class in its method
 * signatures; SDK 35's android-all lacks it, so WallpaperManager can't load without this stand-in.
 */
public final class WallpaperDescription {
}
