/*
 * String callback that forwards its value to the view model's restoreApp.
 */
package one.aml.launcher.ui.settings

internal class RestoreAppCallback(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.restoreApp(value)
    }
}
