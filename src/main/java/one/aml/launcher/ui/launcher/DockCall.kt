/*
 * Bundles Dock's arguments into one object whose invoke draws the dock with them.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments to `Dock`.
class DockCall(
    val pinnedApps: List<LaunchableApp>,
    val runningApps: List<LaunchableApp>,
    val iconSize: Int,
    val mode: DockMode,
    val opaque: Boolean,
    val onOpenDrawer: () -> Unit,
    val actions: LauncherActions,
    val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        // Arguments go in Dock's positional order. pinnedApps and runningApps share a type, so
        // swapping them still compiles.
        Dock(
            pinnedApps, runningApps, iconSize, mode, opaque, onOpenDrawer,
            actions, modifier,
        )
    }
}
