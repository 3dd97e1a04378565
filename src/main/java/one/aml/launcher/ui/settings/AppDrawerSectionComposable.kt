/*
 * Makes the app drawer settings section usable wherever a composable lambda is expected. The class
 * is itself a @Composable () -> Unit, and invoke draws AppDrawerSection with the stored
 * preferences, hidden count and callbacks.
 */
package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Holds the section's arguments so its body can be passed as a composable. Invoke forwards them
 * unchanged.
 */
class AppDrawerSectionComposable(
    private val preferences: LauncherPreferences,
    private val hiddenCount: Int, private val onGridColumns: (Int) -> Unit,
    private val onGridIconSize: (Int) -> Unit, private val onSort: (AppSort) -> Unit,
    private val onShowRecentlyUsedSection: (Boolean) -> Unit, private val onOpenHiddenApps: () -> Unit,
) : @Composable () -> Unit {
    /**
     * Each invoke draws from the values stored at construction, so new preferences need a new
     * instance.
     */
    @Composable
    override fun invoke() {
        // The order must match AppDrawerSection. Swapping same-typed arguments, such as
        // the Int callbacks, still compiles.
        AppDrawerSection(preferences, hiddenCount, onGridColumns, onGridIconSize,
            onSort, onShowRecentlyUsedSection, onOpenHiddenApps)
    }
}
