package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import one.aml.launcher.LauncherUiState
import one.aml.launcher.catalog.LaunchableApp

internal class AppDrawerGroupItem(
    private val items: List<*>,
    private val state: LauncherUiState,
    private val actions: LauncherActions,
) {
    /**
     * Every entry must be a LaunchableApp, or the cast throws. The hidden badge shows when the
     * package name is in hiddenPackages (a search that includes hidden apps). The favorite flag
     * follows the favorites preference.
     */
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int,
    ) = AppIcon(app = (items.get(index) as LaunchableApp), iconSize = state.preferences.gridIconSize.dp, favorite = (state.preferences.favorites).contains((items.get(index) as LaunchableApp).packageName), canMoveUp = false, canMoveDown = false, showLabel = true, showFavoriteBadge = true, showHiddenBadge = (state.preferences.hiddenPackages).contains((items.get(index) as LaunchableApp).packageName), accent = drawerAccent(items.get(index) as LaunchableApp), actions = actions)
}
