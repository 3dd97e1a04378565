package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperCatalog

/**
 * Internal to the module. playlistIds is a List, so order and repeats survive, unlike the Set fields.
 */
internal data class WallpaperStoreCore(
    val loading: Boolean,
    val error: String?,
    val catalog: WallpaperCatalog?,
    val downloadedIds: Set<String>,
    val appliedId: String?,
    val playlistIds: List<String>,
    val rotateSeconds: Int,
)
