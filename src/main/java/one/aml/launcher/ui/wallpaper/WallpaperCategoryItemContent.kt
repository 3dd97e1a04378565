/*
 * Renders one category row of a lazy list, picking the category by index and passing the shared
 * store state, the playlist set and the callbacks down to WallpaperCategoryRow.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import one.aml.launcher.wallpaper.WallpaperCategory
import one.aml.launcher.wallpaper.WallpaperDownloadRepository
import one.aml.launcher.wallpaper.WallpaperImage

internal class WallpaperCategoryItemContent(val items: List<WallpaperCategory>, val inlinedRepository: WallpaperDownloadRepository, val inlinedState: WallpaperStoreUiState, val inlinedPlaylistSet: Set<String>, val inlinedOpenPreview: (WallpaperImage) -> Unit, val inlinedToggleSelected: (String) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index comes from the lazy list and must be within items, or the list access throws.
        val category = items[index]
        // Every row built from this object reads its download, applied and selection fields from
        // the same inlinedState instance.
        WallpaperCategoryRow(
            category = category,
            repository = inlinedRepository,
            downloadedIds = inlinedState.downloadedIds,
            downloadingIds = inlinedState.downloadingIds,
            appliedId = inlinedState.appliedId,
            selecting = inlinedState.selecting,
            selectedIds = inlinedState.selectedIds,
            playlistSet = inlinedPlaylistSet,
            onOpenPreview = inlinedOpenPreview,
            onToggleSelected = inlinedToggleSelected,
        )
    }
}
