/*
 * Function object that delegates each call to the settings activity's chooseDefault.
 */
package one.aml.launcher.ui.settings

internal class ChooseDefaultAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.chooseDefault()
    }
}
