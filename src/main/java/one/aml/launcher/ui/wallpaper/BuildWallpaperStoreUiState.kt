/*
 * Combines a WallpaperStoreCore and a WallpaperStoreChrome into one WallpaperStoreUiState.
 * Catalog, loading, error, downloaded, applied, playlist and rotation fields come from core.
 * Downloading, selection, preview, apply-busy and status fields come from chrome.
 */
package one.aml.launcher.ui.wallpaper

internal suspend fun buildWallpaperStoreUiState(
    core: WallpaperStoreCore,
    chrome: WallpaperStoreChrome,
): WallpaperStoreUiState {
    return WallpaperStoreUiState(
        loading = core.loading,
        error = core.error,
        catalog = core.catalog,
        downloadedIds = core.downloadedIds,
        downloadingIds = chrome.downloadingIds,
        appliedId = core.appliedId,
        playlistIds = core.playlistIds,
        rotateSeconds = core.rotateSeconds,
        selecting = chrome.selecting,
        selectedIds = chrome.selectedIds,
        preview = chrome.preview,
        busyApply = chrome.busyApply,
        statusMessage = chrome.statusMessage,
    )
}
