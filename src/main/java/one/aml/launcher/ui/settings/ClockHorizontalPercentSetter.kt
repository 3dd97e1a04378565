/*
 * Int callback that passes its value unchanged to the view model's setClockHorizontalPercent.
 */
package one.aml.launcher.ui.settings

internal class ClockHorizontalPercentSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setClockHorizontalPercent(value)
    }
}
