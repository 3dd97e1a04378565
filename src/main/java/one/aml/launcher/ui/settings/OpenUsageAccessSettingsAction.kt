/*
 * Function object that delegates each call to the activity's openUsageAccessSettings.
 */
package one.aml.launcher.ui.settings

internal class OpenUsageAccessSettingsAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.openUsageAccessSettings()
    }
}
