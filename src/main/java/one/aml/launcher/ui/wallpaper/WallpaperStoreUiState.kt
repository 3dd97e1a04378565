/*
 * Holds the immutable screen state for the wallpaper store: catalog loading, download progress,
 * the applied wallpaper, playlist rotation, multi-select and preview.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperCatalog
import one.aml.launcher.wallpaper.WallpaperImage
import one.aml.launcher.wallpaper.WallpaperRotation

/**
 * Defaults describe the state before any data arrives, with loading true and no catalog, error or
 * selection; as a data class, a changed state can be built with copy.
 */
data class WallpaperStoreUiState(
    val loading: Boolean = true,
    val error: String? = null,
    val catalog: WallpaperCatalog? = null,
    val downloadedIds: Set<String> = emptySet(),
    val downloadingIds: Set<String> = emptySet(),
    val appliedId: String? = null,
    val playlistIds: List<String> = emptyList(),
    val rotateSeconds: Int = WallpaperRotation.SECONDS_DEFAULT,
    val selecting: Boolean = false,
    val selectedIds: Set<String> = emptySet(),
    val preview: WallpaperImage? = null,
    val busyApply: Boolean = false,
    val statusMessage: String? = null,
)
