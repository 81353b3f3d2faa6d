// Host stand-in: an Android 16 class that Robolectric 4.18.1's WallpaperManager shadow names in its methods and
// that SDK 35 lacks; without it WallpaperManager can't load under Robolectric. Nothing calls it on SDK 35.
package android.app.wallpaper;

public final class WallpaperDescription {
}
