/*
 * Draws one lazy-list entry of the dock: the app at the given index goes to DockApp as pinned,
 * along with its index and the last index of pinnedApps.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LaunchableApp

class FullHeightDockItem(
    private val items: List<LaunchableApp>,
    private val pinnedApps: List<LaunchableApp>,
    private val iconSize: Int,
    private val actions: LauncherActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items or the lookup throws; lastIndex below comes from
        // pinnedApps, not items.
        val app = items[index]
        // pinned is true here, unlike the running-apps row.
        DockApp(
            app = app,
            index = index,
            lastIndex = pinnedApps.lastIndex,
            iconSize = iconSize,
            actions = actions,
            pinned = true,
        )
    }
}
