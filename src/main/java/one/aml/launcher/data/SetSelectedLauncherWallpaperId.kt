/*
 * Saves the selected launcher wallpaper id, or deletes the key when given null, empty or
 * whitespace-only text.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setSelectedLauncherWallpaperId(value: String?) {
    if (value.isNullOrBlank()) {
        remove(LauncherPreferencesRepository.Keys.selectedLauncherWallpaperId)
    } else {
        this[LauncherPreferencesRepository.Keys.selectedLauncherWallpaperId] = value
    }
}
