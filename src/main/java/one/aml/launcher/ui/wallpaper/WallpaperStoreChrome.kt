package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

/**
 * Private at top level, so only code in this file can construct it.
 */
private data class WallpaperStoreChrome(
    val downloadingIds: Set<String>,
    val preview: WallpaperImage?,
    val busyApply: Boolean,
    val selecting: Boolean,
    val selectedIds: Set<String>,
    val statusMessage: String?,
)
