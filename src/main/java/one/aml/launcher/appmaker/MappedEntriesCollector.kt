/*
 * Decodes the entries JSON from each preferences snapshot it receives and passes the resulting
 * list to the downstream collector, one emission per snapshot.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MappedEntriesCollector<T>(
    private val downstream: FlowCollector<List<AppMakerEntry>>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        val entries = AppMakerJson.decode(value[AppMakerRepository.ENTRIES_KEY])
        downstream.emit(entries)
    }
}
