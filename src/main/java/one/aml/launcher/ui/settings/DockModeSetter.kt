/*
 * Callback that takes a DockMode and forwards it unchanged to the view model's setDockMode.
 */
package one.aml.launcher.ui.settings

import one.aml.launcher.catalog.DockMode

internal class DockModeSetter(private val viewModel: SettingsViewModel) : (DockMode) -> Unit {
    override fun invoke(value: DockMode) {
        viewModel.setDockMode(value)
    }
}
