/*
 * Builds a WallpaperStoreCore by combining the loading flag, error and catalog with values read
 * from launcher preferences.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.catalog.LauncherPreferences
import one.aml.launcher.wallpaper.WallpaperCatalog

/**
 * The downloaded ids, applied id, playlist ids and rotation seconds all come from prefs, so the
 * result reflects the preferences at the time of the call.
 */
internal fun buildWallpaperStoreCore(
    loading: Boolean,
    err: String?,
    cat: WallpaperCatalog?,
    prefs: LauncherPreferences,
): WallpaperStoreCore =
    WallpaperStoreCore(
        loading = loading,
        error = err,
        catalog = cat,
        downloadedIds = prefs.wallpaperDownloadedIds,
        appliedId = prefs.selectedLauncherWallpaperId,
        playlistIds = prefs.wallpaperPlaylistIds,
        rotateSeconds = prefs.wallpaperRotateSeconds,
    )
