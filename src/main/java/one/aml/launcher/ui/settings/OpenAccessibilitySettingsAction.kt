/*
 * Function object that delegates each call to the activity's openAccessibilitySettings.
 */
package one.aml.launcher.ui.settings

internal class OpenAccessibilitySettingsAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.openAccessibilitySettings()
    }
}
