/*
 * Acts as a DataStore edit transform that replaces the entry with a matching id, validating the
 * name, normalizing the URL, setting the built-in icon and stamping a new update time, and records
 * the replacement in the shared Ref. A validation failure throws from inside the edit and aborts
 * it.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class UpdateEntryEdit(
    private val updated: Ref.ObjectRef<AppMakerEntry?>,
    private val id: String,
    private val repository: AppMakerRepository,
    private val name: String,
    private val rawUrl: String,
    private val builtInIcon: AppMakerBuiltInIcon,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY]).map { entry ->
            if (entry.id == id) {
                entry.copy(
                    name = repository.validateName(name),
                    url = AppMakerUrl.normalize(rawUrl),
                    builtInIcon = builtInIcon,
                    updatedAtEpochMs = System.currentTimeMillis(),
                ).also { updated.element = it }
            } else {
                entry
            }
        }
        // When no entry matched, the Ref stays as passed in and the preferences are left
        // untouched.
        if (updated.element != null) {
            preferences[AppMakerRepository.ENTRIES_KEY] = AppMakerJson.encode(entries)
        }
    }
}
