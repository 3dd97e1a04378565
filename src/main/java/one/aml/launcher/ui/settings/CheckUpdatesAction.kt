/*
 * Function object that forwards each invocation to the view model's checkUpdates.
 */
package one.aml.launcher.ui.settings

internal class CheckUpdatesAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.checkUpdates()
    }
}
