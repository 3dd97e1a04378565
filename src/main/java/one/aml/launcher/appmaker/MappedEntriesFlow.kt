/*
 * Adapts a Preferences flow into a flow of entry lists by collecting upstream through a
 * MappedEntriesCollector that wraps the downstream collector.
 */
package one.aml.launcher.appmaker

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedEntriesFlow(private val upstream: Flow<Preferences>) : Flow<List<AppMakerEntry>> {
    override suspend fun collect(collector: FlowCollector<List<AppMakerEntry>>) {
        upstream.collect(MappedEntriesCollector<Preferences>(collector))
    }
}
