/*
 * Callback that hands the chosen RemoteRelease straight to the view model's download method.
 */
package one.aml.launcher.ui.settings

import one.aml.launcher.update.RemoteRelease

internal class DownloadAction(private val viewModel: SettingsViewModel) : (RemoteRelease) -> Unit {
    override fun invoke(value: RemoteRelease) {
        viewModel.download(value)
    }
}
