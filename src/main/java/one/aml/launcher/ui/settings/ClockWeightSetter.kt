/*
 * Int callback that forwards its value to the view model's setClockWeight.
 */
package one.aml.launcher.ui.settings

internal class ClockWeightSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setClockWeight(value)
    }
}
