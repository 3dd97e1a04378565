package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.AppSort
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Holds the section's arguments so its body can be passed as a composable. Invoke forwards them
 * unchanged.
 */
class SettingsSectionsLambda0(
    private val preferences: LauncherPreferences,
    private val first: Int, private val onSecond: (Int) -> Unit,
    private val onThird: (Int) -> Unit, private val onFourth: (AppSort) -> Unit,
    private val onFifth: (Boolean) -> Unit, private val onSixth: () -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The order must match AppDrawerSection. Swapping same-typed arguments, such as
        // the Int callbacks, still compiles.
        AppDrawerSection(preferences, first, onSecond, onThird,
            onFourth, onFifth, onSixth)
    }
}
