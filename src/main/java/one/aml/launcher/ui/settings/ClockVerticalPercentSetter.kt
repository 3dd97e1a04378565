/*
 * Int callback that passes its value unchanged to the view model's setClockVerticalPercent.
 */
package one.aml.launcher.ui.settings

internal class ClockVerticalPercentSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setClockVerticalPercent(value)
    }
}
