package android.app.wallpaper;

/**
 * Stand-in for a class of Android 16 that the host, Robolectric 4.18.1, names in its
 * WallpaperManager shadow: on Android 15 that shadow cannot load without it. Tests only.
 */
public final class WallpaperDescription
{
}
