/*
 * Int callback that passes its value unchanged to the view model's setWallpaperOpacityPercent.
 */
package one.aml.launcher.ui.settings

internal class WallpaperOpacityPercentSetter(private val viewModel: SettingsViewModel) : (Int) -> Unit {
    override fun invoke(value: Int) {
        viewModel.setWallpaperOpacityPercent(value)
    }
}
