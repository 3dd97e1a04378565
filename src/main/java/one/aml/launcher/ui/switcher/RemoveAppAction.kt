package one.aml.launcher.ui.switcher

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import one.aml.launcher.catalog.LaunchableApp

/**
 * Pre-bound `() -> Unit` that removes [app]'s card from [visibleApps] and
 * reports the app to [onCloseApp].
 * When the last card goes, the panel is dismissed.
 */
private class RemoveAppAction(
    private val visibleApps: SnapshotStateList<LaunchableApp>,
    private val onCloseApp: (LaunchableApp) -> Unit,
    private val app: LaunchableApp,
    private val onDismissLatest: State<() -> Unit>,
) : (() -> Unit) {
    override fun invoke() {
        // Drops every entry sharing the package name, not just this instance.
        visibleApps.removeAll { e -> e.packageName == app.packageName }
        onCloseApp(app)
        // Checked after removal, so closing the final card dismisses. `.value` is read at call
        // time.
        if (visibleApps.isEmpty()) onDismissLatest.value()
    }
}
