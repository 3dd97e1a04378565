/*
 * Shows the inline catalog warning as one lazy-list item, passing the state's error and a refresh
 * callback.
 */
package one.aml.launcher.ui.wallpaper

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

internal class InlineCatalogWarningItemContent(
    private val state: WallpaperStoreUiState,
    private val onRefresh: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Reads state.error each time this item composes.
        InlineCatalogWarning(state.error, onRefresh)
    }
}
