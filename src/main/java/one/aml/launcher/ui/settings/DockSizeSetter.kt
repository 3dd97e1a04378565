/*
 * Int callback that forwards its value to the view model's setDockSize.
 */
package one.aml.launcher.ui.settings

internal class DockSizeSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setDockSize(value)
    }
}
