package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Holds the section's arguments so its body can be passed as a composable. Invoke forwards them
 * unchanged.
 */
class SettingsSectionsLambda0(
    private val preferences: LauncherPreferences,
    private val first: Int, private val onSecond: (Boolean) -> Unit,
    private val onThird: (Boolean) -> Unit, private val onFourth: (Float) -> Unit,
    private val onFifth: (Boolean) -> Unit, private val onSixth: () -> Unit,
    private val second: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The order must match settingsSectionsContent0. Swapping same-typed arguments, such as
        // the Boolean callbacks, still compiles.
        settingsSectionsContent0(preferences, first, onSecond, onThird,
            onFourth, onFifth, onSixth, second)
    }
}
