package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Captures preferences, status and callbacks so this section's body can be passed as a composable.
 */
class SettingsSectionsLambda7(
    private val preferences: LauncherPreferences,
    private val status: AccessibilityStatus, private val onFirst: () -> Unit,
    private val onSecond: (Boolean) -> Unit, private val onThird: (Boolean) -> Unit,
    private val onFourth: (Boolean) -> Unit, private val onFifth: (Boolean) -> Unit,
    private val onSixth: (AppSwitcherStyle) -> Unit, private val onSeventh: (Boolean) -> Unit,
    private val onEighth: (Int) -> Unit, private val onNinth: (Int) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Five callbacks here take Boolean, so a misordered argument still compiles. Keep the
        // order matching GlobalGesturesSection.
        GlobalGesturesSection(preferences, status, onFirst, onSecond,
            onThird, onFourth, onFifth, onSixth, onSeventh, onEighth, onNinth)
    }
}
