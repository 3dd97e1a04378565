package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import java.io.IOException
import kotlinx.coroutines.flow.FlowCollector

/**
 * Emits an empty preferences snapshot when reading fails with an
 * [IOException]; any other error is rethrown.
 */
internal class EmptyPreferencesOnIoError : suspend (FlowCollector<in Preferences>, Throwable) -> Unit {
    override suspend fun invoke(collector: FlowCollector<in Preferences>, e: Throwable) {
        if (e is IOException) {
            // Readers then see the entries key as absent instead of having the flow fail.
            collector.emit(emptyPreferences())
        } else {
            // Other errors, including cancellation, still end the flow.
            throw e
        }
    }
}
