package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Captures preferences, status and callbacks so this section's body can be passed as a composable.
 */
class SettingsSectionsLambda7(
    private val preferences: LauncherPreferences,
    private val status: AccessibilityStatus, private val onFirst: () -> Unit,
    private val onSecond: (Boolean) -> Unit, private val onThird: (Boolean) -> Unit,
    private val onFourth: (Boolean) -> Unit, private val onFifth: (Boolean) -> Unit,
    private val onSixth: (Boolean) -> Unit, private val onSeventh: (Boolean) -> Unit,
    private val onEighth: (Boolean) -> Unit, private val onNinth: (GestureAction) -> Unit,
    private val first: Int, private val second: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Seven callbacks here take Boolean, so a misordered argument still compiles. Keep the
        // order matching settingsSectionsContent7.
        settingsSectionsContent7(preferences, status, onFirst, onSecond,
            onThird, onFourth, onFifth, onSixth, onSeventh, onEighth, onNinth,
            first, second)
    }
}
