package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments to `FlyingDockOverlay`: height is the reveal progress, expanded
// its visibility, onExpand dismisses and onCollapse opens the drawer.
class LauncherDockExternalLambda6(
    val items: List<LaunchableApp>,
    val pinnedApps: List<LaunchableApp>,
    val iconSize: Int,
    val mode: DockMode,
    val fullHeight: Boolean,
    val height: Float,
    val expanded: Boolean,
    val onExpand: () -> Unit,
    val onCollapse: () -> Unit,
    val actions: LauncherActions,
) {
    @Composable
    operator fun invoke() {
        FlyingDockOverlay(
            items, pinnedApps, iconSize, mode, fullHeight, height,
            expanded, onExpand, onCollapse, actions,
        )
    }
}
