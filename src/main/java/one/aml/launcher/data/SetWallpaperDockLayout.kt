/*
 * Saves the wallpaper dock layout, adjusted for the dock mode already stored.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences

import one.aml.launcher.catalog.AppLogic
import one.aml.launcher.catalog.DockMode
import one.aml.launcher.catalog.WallpaperDockLayout

internal fun MutablePreferences.setWallpaperDockLayout(value: WallpaperDockLayout) {
    // Reads the mode from this same edit, so a mode set earlier in it counts.
    val dockMode = DockMode.fromStored(this[LauncherPreferencesRepository.Keys.dockMode])

    this[LauncherPreferencesRepository.Keys.wallpaperDockLayout] =
        AppLogic.effectiveWallpaperDockLayout(value, dockMode).name
}
