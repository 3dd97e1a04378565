/*
 * Switches the entry with the given id to a built-in icon, clears its gallery file name and
 * refreshes its update time, then hands the previous file name and the new entry back through the
 * two references.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class SelectBuiltInIconEdit(
    private val updated: Ref.ObjectRef<AppMakerEntry?>,
    private val id: String,
    private val oldIconName: Ref.ObjectRef<String?>,
    private val icon: AppMakerBuiltInIcon,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY]).map { entry ->
            if (entry.id == id) {
                oldIconName.element = entry.galleryIconFileName
                val replacement = entry.copy(
                    builtInIcon = icon,
                    galleryIconFileName = null,
                    updatedAtEpochMs = System.currentTimeMillis(),
                )
                updated.element = replacement
                replacement
            } else {
                entry
            }
        }
        // Writes only when some entry matched. Each entry with a matching id is replaced, and
        // updated holds the last one replaced.
        if (updated.element != null) {
            preferences[AppMakerRepository.ENTRIES_KEY] = AppMakerJson.encode(entries)
        }
    }
}
