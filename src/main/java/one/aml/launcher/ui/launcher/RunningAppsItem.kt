/*
 * Draws one lazy-list entry of the running-apps row: the app at the given index goes to DockApp
 * unpinned, along with its index and the last index of apps.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LaunchableApp

class RunningAppsItem(
    private val items: List<LaunchableApp>,
    private val apps: List<LaunchableApp>,
    private val iconSize: Int,
    private val actions: LauncherActions,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items or the lookup throws; lastIndex below comes from apps,
        // not items.
        val app = items[index]
        // pinned is false here (running apps), unlike the full-height dock.
        DockApp(
            app = app,
            index = index,
            lastIndex = apps.lastIndex,
            iconSize = iconSize,
            actions = actions,
            pinned = false,
        )
    }
}
