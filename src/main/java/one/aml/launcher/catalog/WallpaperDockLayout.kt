package one.aml.launcher.catalog

/** How the home wallpaper is laid out behind the dock. */
enum class WallpaperDockLayout {
    /** Photo extends behind everything. */
    FullBleed,
    /** Wallpaper ends at a solid band behind the dock. */
    DesktopSolid;

    /**
     * A null or unknown value falls back to FullBleed, and "desktopsolid" matches DesktopSolid.
     */
    companion object {
        /** Case-insensitive lookup by name; falls back to [FullBleed]. */
        fun fromStored(value: String?): WallpaperDockLayout =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: FullBleed
    }
}
