/*
 * Turns App Maker entries into launchable apps on the IO dispatcher. Icons are reused from a
 * bounded in-memory cache keyed by entry id and update time. After each pass, keys for entries no
 * longer listed are pruned.
 */
package one.aml.launcher.appmaker

import android.graphics.Bitmap
import android.util.LruCache
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import one.aml.launcher.catalog.LaunchableApp

class AppMakerCatalog(private val repository: AppMakerRepository) {
    private val icons = LruCache<String, Bitmap>(STABLE_ICON_CACHE_SIZE)

    suspend fun map(entries: List<AppMakerEntry>): List<LaunchableApp> = withContext(Dispatchers.IO) {
        val liveKeys = HashSet<String>(entries.size)
        val apps = ArrayList<LaunchableApp>(entries.size)
        for (entry in entries) {
            // Putting the update time in the key gives an edited entry a new key, so its icon is
            // reloaded rather than served stale: "a:100" becomes "a:200".
            val key = "${entry.id}:${entry.updatedAtEpochMs}"
            liveKeys += key
            // On a cache miss, the loader runs in this coroutine scope and its bitmap is cached
            // before use.
            val icon = icons.get(key) ?: EntryIconLoader(128, entry, repository)(this).also {
                icons.put(key, it)
            }
            apps += entry.toLaunchableApp(icon)
        }
        // Drop cached icons of entries that are gone or have been updated
        icons.snapshot().keys
            .filter { it !in liveKeys }
            .forEach { icons.remove(it) }
        apps
    }

    /**
     * After this, the next map call reloads every icon.
     */
    fun clear() {
        icons.evictAll()
    }

    private companion object {
        const val STABLE_ICON_CACHE_SIZE = 48
    }
}
