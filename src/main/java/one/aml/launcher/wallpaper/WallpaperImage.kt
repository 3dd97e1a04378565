/*
 * One downloadable wallpaper with its category folder, file name and source URL.
 */
package one.aml.launcher.wallpaper

data class WallpaperImage(
    val id: String,
    val categoryId: String,
    val file: String,
    val url: String,
    val uploadedAt: String?,
)
