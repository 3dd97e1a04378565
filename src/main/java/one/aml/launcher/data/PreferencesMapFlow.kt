/*
 * Adapts a Preferences flow into a LauncherPreferences flow, mapping each upstream emission
 * through PreferencesMapCollector.
 */
package one.aml.launcher.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import one.aml.launcher.catalog.LauncherPreferences
import androidx.datastore.preferences.core.Preferences

class PreferencesMapFlow(
    private val flow: Flow<Preferences>,
    private val repository: LauncherPreferencesRepository,
) : Flow<LauncherPreferences> {

    /**
     * Every collect starts its own upstream collection with a new mapping collector; nothing is
     * cached between collectors.
     */
    override suspend fun collect(collector: FlowCollector<LauncherPreferences>) {
        flow.collect(PreferencesMapCollector(collector, repository))
    }
}
