package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences

internal fun MutablePreferences.setWallpaperPlaylistIds(
    ids: List<String>,
    repository: LauncherPreferencesRepository,
) {
    // Keeps first occurrences in order, capped at 84 ids; an empty result removes the key.
    val normalizedIds = ids
        .distinct()
        .take(84)

    if (normalizedIds.isEmpty()) {
        remove(LauncherPreferencesRepository.Keys.wallpaperPlaylistIds)
    } else {
        this[LauncherPreferencesRepository.Keys.wallpaperPlaylistIds] =
            repository.encodeList(normalizedIds)
    }
}
