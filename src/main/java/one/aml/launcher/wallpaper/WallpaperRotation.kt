/*
 * Pure helpers for a wallpaper playlist of string ids. They bound the rotation interval, decide
 * when rotation applies, grow and trim the playlist, step to the next id with wraparound, and turn
 * ids into WallpaperImage values. Nothing here holds state, so callers pass in the playlist and
 * the current selection on each call.
 */
package one.aml.launcher.wallpaper

object WallpaperRotation {
    const val SECONDS_MIN = 15
    const val SECONDS_MAX = 3600
    const val SECONDS_DEFAULT = 60
    const val PLAYLIST_MAX = 84

    val PRESETS_SECONDS: List<Int> = listOf(30, 60, 300, 900)

    /**
     * Out-of-range values are pulled to the nearest bound, for example 5 becomes 15 and 7200
     * becomes 3600.
     */
    fun clampSeconds(value: Int): Int = value.coerceIn(SECONDS_MIN, SECONDS_MAX)

    /**
     * One image has nothing to rotate to, so rotation needs at least two ids.
     */
    fun isActive(playlist: List<String>): Boolean = playlist.size >= 2

    /**
     * Only the four presets get short labels; any other value is shown in plain seconds, for
     * example 120 gives "120s".
     */
    fun intervalLabel(seconds: Int): String = when (seconds) {
        30 -> "30s"
        60 -> "1m"
        300 -> "5m"
        900 -> "15m"
        else -> "${seconds}s"
    }

    fun addIds(
        existingPlaylist: List<String>,
        currentSingle: String?,
        newIds: Iterable<String>,
    ): Pair<List<String>, Int> {
        val playlist = existingPlaylist.toMutableList()
        // When the playlist is empty, the single wallpaper currently in use is seeded first so it
        // stays in the rotation. That seeded id is not counted in added.
        if (playlist.isEmpty() && !currentSingle.isNullOrBlank()) {
            playlist.add(currentSingle)
        }
        var added = 0
        for (id in newIds) {
            // Blank and already present ids are skipped before the cap check, and once the size
            // reaches PLAYLIST_MAX the remaining ids are dropped.
            if (id.isBlank() || playlist.contains(id)) continue
            if (playlist.size >= PLAYLIST_MAX) break
            playlist.add(id)
            added++
        }
        // distinct also removes any duplicates that existingPlaylist already held.
        return playlist.distinct() to added
    }

    fun removeId(playlist: List<String>, id: String): List<String> = playlist.filter { it != id }

    fun nextId(playlist: List<String>, currentId: String?): String? {
        if (playlist.isEmpty()) return null
        if (playlist.size == 1) return playlist.first()
        // An unknown or missing current id starts the playlist from the beginning.
        val index = currentId?.let { playlist.indexOf(it) } ?: -1
        // mod wraps the last entry back to the first. With size 3 and the current id at index 2,
        // the next index is 0, and with an unknown id it is -1 + 1 = 0.
        val nextIndex = (index + 1).mod(playlist.size)
        return playlist[nextIndex]
    }

    fun resolveImages(catalog: WallpaperCatalog?, ids: List<String>): List<WallpaperImage> {
        // With a null catalog the map is empty, so every id falls back to imageFromId. Ids found
        // in neither place are dropped by mapNotNull.
        val byId = catalog?.categories
            ?.asSequence()
            ?.flatMap { it.images.asSequence() }
            ?.associateBy { it.id }
            .orEmpty()
        return ids.mapNotNull { id ->
            byId[id] ?: imageFromId(id)
        }
    }

    fun imageFromId(id: String): WallpaperImage? {
        // Ids that WallpaperIds.parse rejects yield null. Otherwise the category id and file name
        // also build the file path.
        val parsed = WallpaperIds.parse(id) ?: return null
        val (categoryId, fileName) = parsed
        return WallpaperImage(
            id,
            categoryId,
            fileName,
            "/api/launcher-wallpapers/file/$categoryId/$fileName",
            null,
        )
    }
}
