/*
 * Callback that takes a WallpaperDockLayout and forwards it unchanged to the view model's
 * setWallpaperDockLayout.
 */
package one.aml.launcher.ui.settings

import one.aml.launcher.catalog.WallpaperDockLayout

internal class WallpaperDockLayoutSetter(private val viewModel: SettingsViewModel) : (WallpaperDockLayout) -> Unit {
    override fun invoke(value: WallpaperDockLayout) {
        viewModel.setWallpaperDockLayout(value)
    }
}
