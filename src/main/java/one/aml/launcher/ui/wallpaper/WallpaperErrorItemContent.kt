/*
 * Shows the store's full error state as one lazy-list item, passing the current error and a
 * refresh callback to WallpaperErrorState.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class WallpaperErrorItemContent(
    private val state: WallpaperStoreUiState,
    private val onRefresh: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        WallpaperErrorState(state.error, onRefresh)
    }
}
