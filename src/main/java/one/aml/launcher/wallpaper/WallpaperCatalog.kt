/*
 * Holds the parsed wallpaper catalog as its list of categories.
 */
package one.aml.launcher.wallpaper

data class WallpaperCatalog(
    val categories: List<WallpaperCategory>,
)
