/*
 * Replaces the gallery icon file name of the entry with the given id and refreshes its update
 * time, leaving builtInIcon as it was.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class SetGalleryIconEdit(
    private val updated: Ref.ObjectRef<AppMakerEntry?>,
    private val id: String,
    private val oldIconName: Ref.ObjectRef<String?>,
    private val fileName: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY]).map { entry ->
            if (entry.id == id) {
                // The prior name and the replacement entry reach the caller through oldIconName
                // and updated. When no id matches, neither reference is changed.
                oldIconName.element = entry.galleryIconFileName
                val replacement = entry.copy(
                    galleryIconFileName = fileName,
                    updatedAtEpochMs = System.currentTimeMillis(),
                )
                updated.element = replacement
                replacement
            } else {
                entry
            }
        }
        if (updated.element != null) {
            preferences[AppMakerRepository.ENTRIES_KEY] = AppMakerJson.encode(entries)
        }
    }
}
