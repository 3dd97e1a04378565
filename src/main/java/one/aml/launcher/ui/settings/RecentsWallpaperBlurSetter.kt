/*
 * Boolean callback that passes the flag to the view model's setRecentsWallpaperBlurEnabled.
 */
package one.aml.launcher.ui.settings

internal class RecentsWallpaperBlurSetter(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setRecentsWallpaperBlurEnabled(enabled)
    }
}
