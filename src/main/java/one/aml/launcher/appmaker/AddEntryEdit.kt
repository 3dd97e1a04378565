/*
 * Appends one entry to the JSON list stored under ENTRIES_KEY by decoding the list, concatenating
 * the entry and re-encoding the result.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.MutablePreferences

internal class AddEntryEdit(
    private val entry: AppMakerEntry,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        val entries = AppMakerJson.decode(preferences[AppMakerRepository.ENTRIES_KEY])
        // Throws once MAX_ENTRIES are already stored, before anything is written, so the stored
        // preferences stay as they were.
        require(entries.size < AppMakerRepository.MAX_ENTRIES) { "App Maker limit reached" }
        preferences[AppMakerRepository.ENTRIES_KEY] = AppMakerJson.encode(entries + entry)
    }
}
