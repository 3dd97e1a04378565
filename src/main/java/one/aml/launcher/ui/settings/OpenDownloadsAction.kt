/*
 * Function object that delegates each call to the view model's openDownloads.
 */
package one.aml.launcher.ui.settings

internal class OpenDownloadsAction(private val viewModel: SettingsViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.openDownloads()
    }
}
