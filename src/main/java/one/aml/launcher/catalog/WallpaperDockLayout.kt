package one.aml.launcher.catalog

/** How the home wallpaper is laid out behind the dock. */
enum class WallpaperDockLayout(val label: String) {
    /** Photo extends behind everything. */
    FullBleed("Full screen"),
    /** Wallpaper ends at a solid band behind the dock. */
    DesktopSolid("To the right");

    /**
     * A null or unknown value falls back to FullBleed, and "desktopsolid" matches DesktopSolid.
     */
    companion object {
        /** Case-insensitive lookup by name; falls back to [FullBleed]. */
        fun fromStored(value: String?): WallpaperDockLayout =
            entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: FullBleed
    }
}
