/*
 * Int callback that passes its value unchanged to the view model's setClockSecondarySizeSp.
 */
package one.aml.launcher.ui.settings

internal class ClockSecondarySizeSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setClockSecondarySizeSp(value)
    }
}
