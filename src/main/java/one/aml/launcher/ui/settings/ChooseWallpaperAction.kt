/*
 * Function object that delegates each call to the settings activity's chooseWallpaper.
 */
package one.aml.launcher.ui.settings

internal class ChooseWallpaperAction(private val activity: SettingsActivity) : () -> Unit {
    override fun invoke() {
        activity.chooseWallpaper()
    }
}
