/*
 * Exposes the setup wizard completed flag as a flow, where each collect subscribes to the
 * preferences upstream through SetupWizardCompletedCollector.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SetupWizardCompletedFlow
    ( private val upstream: Flow<Preferences>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(SetupWizardCompletedCollector(collector))
    }
}
