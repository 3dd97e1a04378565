/*
 * Wraps the dock settings section as a composable function object. The constructor captures the
 * preferences, the usage-access flag and five callbacks, and each invocation passes them unchanged
 * to DockSection.
 */
package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LauncherPreferences

/**
 * All fields are vals fixed at construction, so a new preferences value or flag needs a new
 * instance.
 */
class DockSectionComposable(
    private val preferences: LauncherPreferences,
    private val hasUsageAccess: Boolean, private val onDockVisible: (Boolean) -> Unit,
    private val onDockMode: (DockMode) -> Unit, private val onDockShowRunningApps: (Boolean) -> Unit,
    private val onOpenUsageAccess: () -> Unit, private val onDockSize: (Int) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The order must match DockSection. onDockVisible and onDockShowRunningApps share a type, so
        // swapping them compiles silently.
        DockSection(preferences, hasUsageAccess, onDockVisible, onDockMode,
            onDockShowRunningApps, onOpenUsageAccess, onDockSize)
    }
}
