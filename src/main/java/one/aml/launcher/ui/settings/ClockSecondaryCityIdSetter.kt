/*
 * String callback that passes its value unchanged to the view model's setClockSecondaryCityId.
 */
package one.aml.launcher.ui.settings

internal class ClockSecondaryCityIdSetter(private val viewModel: SettingsViewModel) : (String) -> Unit {
    override fun invoke(value: String) {
        viewModel.setClockSecondaryCityId(value)
    }
}
