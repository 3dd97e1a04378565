/*
 * One wallpaper category with its id, display name and images.
 */
package one.aml.launcher.wallpaper

data class WallpaperCategory(
    val id: String,
    val name: String,
    val images: List<WallpaperImage>,
)
