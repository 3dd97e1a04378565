/*
 * Assembles a WallpaperStoreChrome from loose inputs and unpacks the playlist pair into its last
 * two arguments.
 */
package one.aml.launcher.ui.wallpaper

import one.aml.launcher.wallpaper.WallpaperImage

/**
 * The arguments are passed by position, so their order must match the order of the
 * WallpaperStoreChrome constructor's parameters.
 */
internal fun buildWallpaperStoreChrome(
    ids: Set<String>,
    currentLiveId: WallpaperImage?,
    isLoading: Boolean,
    isRefreshing: Boolean,
    playlistMeta: Pair<Set<String>, String?>,
): WallpaperStoreChrome =
    WallpaperStoreChrome(
        ids,
        currentLiveId,
        isLoading,
        isRefreshing,
        playlistMeta.first,
        playlistMeta.second,
    )
