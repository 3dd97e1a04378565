/*
 * Packages one key and value as a suspending edit function over MutablePreferences.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences

/** Sets one preference key to the given value. */
internal class PreferenceUpdate<T>(
    private val key: Preferences.Key<T>,
    private val value: T,
) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(preferences: MutablePreferences) {
        // Overwrites any earlier value for the key within the same edit.
        preferences[key] = value
    }
}
