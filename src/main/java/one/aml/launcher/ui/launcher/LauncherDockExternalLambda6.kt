package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composer
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments, the composer and its changed flags to `launcherDockContentRecompose`.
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
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The `changed` parameter shadows the property. `this.changed` and `this.changed1` forward the
     * captured flags, and the bare `changed` forwards the flags supplied by the composer.
     */
    override fun invoke(composer: Composer, changed: Int) {
        launcherDockContentRecompose(
            items, pinnedApps, iconSize, mode, fullHeight, height,
            expanded, onExpand, onCollapse, actions, this.changed, this.changed1, composer, changed,
        )
    }
}
