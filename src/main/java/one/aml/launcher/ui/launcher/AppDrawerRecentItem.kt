/*
 * Draws one app of the drawer's recently used row as a labelled icon. Its size comes from the grid
 * icon preference and its tint from the package's drawer accent.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import one.aml.launcher.LauncherUiState
import one.aml.launcher.catalog.LaunchableApp

/**
 * Holds the row's list, the UI state and the drawer's actions, so a tap here also closes the
 * drawer. LauncherScreen builds one per grid cell and invokes it at once with that cell's index.
 */
internal class AppDrawerRecentItem(
    private val items: List<*>,
    private val state: LauncherUiState,
    private val actions: LauncherActions,
) {
    /**
     * Every entry in items must be a LaunchableApp, or the cast throws. favorite is true when the
     * app's package name is in the favorites preference. The drawer offers no move, so both move
     * flags are false.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) = AppIcon(app = (items.get(index) as LaunchableApp), iconSize = state.preferences.gridIconSize.dp, favorite = (state.preferences.favorites).contains((items.get(index) as LaunchableApp).packageName), canMoveUp = false, canMoveDown = false, showLabel = true, showFavoriteBadge = true, accent = drawerAccent(items.get(index) as LaunchableApp), actions = actions)
}
