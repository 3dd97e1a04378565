/*
 * Boolean callback that forwards the flag to the view model's setDockVisible.
 */
package one.aml.launcher.ui.settings

internal class DockVisibleSetter(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setDockVisible(enabled)
    }
}
