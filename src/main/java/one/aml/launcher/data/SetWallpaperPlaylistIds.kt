/*
 * Saves the wallpaper playlist as an encoded list of unique ids capped at PLAYLIST_MAX, or removes
 * the key when none remain.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences
import one.aml.launcher.wallpaper.WallpaperRotation

internal fun MutablePreferences.setWallpaperPlaylistIds(
    ids: List<String>,
    repository: LauncherPreferencesRepository,
) {
    // Duplicates drop before the cap, keeping first occurrences: [a, a, b] becomes [a, b].
    val normalizedIds = ids
        .distinct()
        .take(WallpaperRotation.PLAYLIST_MAX)

    if (normalizedIds.isEmpty()) {
        remove(LauncherPreferencesRepository.Keys.wallpaperPlaylistIds)
    } else {
        this[LauncherPreferencesRepository.Keys.wallpaperPlaylistIds] =
            repository.encodeList(normalizedIds)
    }
}
