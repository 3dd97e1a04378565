/*
 * Points the entry with the given id at a gallery icon file name, keeps its built-in icon and
 * stamps the current time, then returns the old name and the new entry through the references.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class SetGalleryIconBitmapEdit(
    private val updated: Ref.ObjectRef<AppMakerEntry?>,
    private val id: String,
    private val oldIconName: Ref.ObjectRef<String?>,
    private val fileName: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY]).map { entry ->
            if (entry.id == id) {
                // The old name is read before the copy because the copy overwrites it. It is null
                // when no gallery file was set.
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
