/*
 * Stores FlyingDockOverlay's arguments, including the animation progress and visibility, and draws
 * the overlay with them when invoked.
 */
package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments to `FlyingDockOverlay`.
class FlyingDockOverlayCall(
    val pinnedApps: List<LaunchableApp>,
    val runningApps: List<LaunchableApp>,
    val iconSize: Int,
    val mode: DockMode,
    val opaque: Boolean,
    val progress: Float,
    val visible: Boolean,
    val onDismiss: () -> Unit,
    val onOpenDrawer: () -> Unit,
    val actions: LauncherActions,
) {
    @Composable
    operator fun invoke() {
        // The values are those captured at construction, so a changed progress or visibility needs
        // a new instance to take effect.
        FlyingDockOverlay(
            pinnedApps, runningApps, iconSize, mode, opaque, progress,
            visible, onDismiss, onOpenDrawer, actions,
        )
    }
}
