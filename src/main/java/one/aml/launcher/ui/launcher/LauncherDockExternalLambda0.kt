package one.aml.launcher.ui.launcher

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LaunchableApp

// Forwards the captured arguments, the composer and its changed flags to `launcherDockRecompose`.
class LauncherDockExternalLambda0(
    val items: List<LaunchableApp>,
    val pinnedApps: List<LaunchableApp>,
    val iconSize: Int,
    val mode: DockMode,
    val fullHeight: Boolean,
    val onMore: () -> Unit,
    val actions: LauncherActions,
    val modifier: Modifier,
    val changed: Int,
    val changed1: Int,
) : Function2<Composer, Int, Unit> {
    /**
     * The `changed` parameter shadows the property. `this.changed` and `this.changed1` pass the
     * captured flags, and the bare `changed` passes the composer's own flags.
     */
    override fun invoke(composer: Composer, changed: Int) {
        launcherDockRecompose(
            items, pinnedApps, iconSize, mode, fullHeight, onMore,
            actions, modifier, this.changed, this.changed1, composer, changed,
        )
    }
}
