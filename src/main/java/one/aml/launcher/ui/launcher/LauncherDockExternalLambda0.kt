package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments to `Dock`: items are the pinned apps, pinnedApps the running
// ones, fullHeight the opaque flag and onMore opens the drawer.
class LauncherDockExternalLambda0(
    val items: List<LaunchableApp>,
    val pinnedApps: List<LaunchableApp>,
    val iconSize: Int,
    val mode: DockMode,
    val fullHeight: Boolean,
    val onMore: () -> Unit,
    val actions: LauncherActions,
    val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        Dock(
            items, pinnedApps, iconSize, mode, fullHeight, onMore,
            actions, modifier,
        )
    }
}
