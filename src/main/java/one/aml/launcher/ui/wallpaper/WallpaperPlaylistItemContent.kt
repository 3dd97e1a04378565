/*
 * Renders the playlist panel as a single lazy-list item. It combines the given playlist images
 * with the applied id, the rotation interval and the busy flag from the store state. It passes the
 * preview, remove and rotation callbacks through unchanged.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

internal class WallpaperPlaylistItemContent(
    private val playlistImages: List<WallpaperImage>,
    private val state: WallpaperStoreUiState,
    private val repository: WallpaperDownloadRepository,
    private val onOpenPreview: (WallpaperImage) -> Unit,
    private val onRemoveFromPlaylist: (String) -> Unit,
    private val onRotateSeconds: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The images come from the constructor list, while appliedId, rotateSeconds and busyApply
        // come from state each time this item composes.
        WallpaperPlaylistPanel(
            images = playlistImages,
            appliedId = state.appliedId,
            rotateSeconds = state.rotateSeconds,
            repository = repository,
            busyApply = state.busyApply,
            onOpenPreview = onOpenPreview,
            onRemoveFromPlaylist = onRemoveFromPlaylist,
            onRotateSeconds = onRotateSeconds,
        )
    }
}
