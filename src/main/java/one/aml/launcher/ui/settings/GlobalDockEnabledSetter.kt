/*
 * Boolean callback that passes the flag unchanged to the view model's setGlobalDockEnabled.
 */
package one.aml.launcher.ui.settings

internal class GlobalDockEnabledSetter(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setGlobalDockEnabled(enabled)
    }
}
