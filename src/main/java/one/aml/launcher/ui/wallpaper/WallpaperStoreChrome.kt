package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

/**
 * Internal, so only code in this module can construct it.
 */
internal data class WallpaperStoreChrome(
    val downloadingIds: Set<String>,
    val preview: WallpaperImage?,
    val busyApply: Boolean,
    val selecting: Boolean,
    val selectedIds: Set<String>,
    val statusMessage: String?,
)
