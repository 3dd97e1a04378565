package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.LauncherPreferences

class SettingsSectionsLambda5(
    private val preferences: LauncherPreferences,
    private val flag: Boolean, private val onSecond: (Boolean) -> Unit,
    private val onThird: (DockMode) -> Unit, private val onFourth: (Boolean) -> Unit,
    private val onFifth: () -> Unit, private val onSixth: (Int) -> Unit,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The order must match DockSection. onSecond and onFourth share a type, so
        // swapping them compiles silently.
        DockSection(preferences, flag, onSecond, onThird,
            onFourth, onFifth, onSixth)
    }
}
