/*
 * Deletes the stored wallpaper playlist ids key within a preferences edit.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.clearWallpaperPlaylist() {
    remove(LauncherPreferencesRepository.Keys.wallpaperPlaylistIds)
}
