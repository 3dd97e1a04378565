package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.dp
import one.aml.launcher.LauncherUiState
import one.aml.launcher.catalog.LaunchableApp

@Suppress("KotlinFunctionalInterfaceConvention")
private class AppDrawerNestedItem(
    private val items: List<*>,
    private val state: LauncherUiState,
    private val actions: LauncherActions,
) : (LazyGridItemScope, Int, Composer?, Int) -> Unit {
    /**
     * Every entry must be a LaunchableApp, or the cast throws. hidden is always false, yet the
     * hidden badge shows when the package name is in hiddenPackages. The favorite flag follows the
     * favorites preference.
     */
    override fun invoke(
        scope: LazyGridItemScope,
        index: Int,
        composer: Composer?,
        changed: Int,
    ) = AppIcon(app = (items.get(index) as LaunchableApp), iconSize = state.preferences.gridIconSize.dp, favorite = (state.preferences.favorites).contains((items.get(index) as LaunchableApp).packageName), hidden = false, cloneProfile = false, favoriteSlot = true, showFavoriteBadge = true, showHiddenBadge = (state.preferences.hiddenPackages).contains((items.get(index) as LaunchableApp).packageName), drawerAddShortcut = drawerAccent(items.get(index) as LaunchableApp), actions = actions)
}
