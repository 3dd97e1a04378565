package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.LauncherPreferences

class SettingsSectionsLambda5(
    private val preferences: LauncherPreferences,
    private val flag: Boolean, private val onSecond: (Boolean) -> Unit,
    private val onThird: (String) -> Unit, private val onFourth: (String) -> Unit,
    private val onFifth: () -> Unit, private val onSixth: (String?) -> Unit,
    private val count: Int,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The order must match settingsSectionsContent5. onThird and onFourth share a type, so
        // swapping them compiles silently.
        settingsSectionsContent5(preferences, flag, onSecond, onThird,
            onFourth, onFifth, onSixth, count)
    }
}
