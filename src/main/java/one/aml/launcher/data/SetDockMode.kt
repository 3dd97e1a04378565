/*
 * Stores the dock mode by its enum name, and choosing Compact also forces the stored wallpaper
 * dock layout to FullBleed.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences

import one.aml.launcher.catalog.DockMode

internal fun MutablePreferences.setDockMode(value: DockMode) {
    this[LauncherPreferencesRepository.Keys.dockMode] = value.name

    if (value == DockMode.Compact) {
        this[LauncherPreferencesRepository.Keys.wallpaperDockLayout] =
            "FullBleed"
    }
}
