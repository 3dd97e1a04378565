/*
 * Removes every entry with a matching id from the stored JSON list and reports the first match to
 * the caller through the removed reference.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences
import kotlin.jvm.internal.Ref

internal class DeleteEntryEdit(
    private val removed: Ref.ObjectRef<AppMakerEntry?>,
    private val id: String,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY])
        removed.element = entries.firstOrNull { it.id == id }
        // When no entry matches, the stored value is not rewritten.
        if (removed.element != null) {
            preferences[AppMakerRepository.ENTRIES_KEY] =
                AppMakerJson.encode(entries.filterNot { it.id == id })
        }
    }
}
