/*
 * Callback that forwards the given File to the view model's install method.
 */
package one.aml.launcher.ui.settings

import java.io.File

internal class InstallAction(private val viewModel: SettingsViewModel) : (File) -> Unit {
    override fun invoke(value: File) {
        viewModel.install(value)
    }
}
