/*
 * Forwards the setup wizard completed flag from each preferences snapshot to a wrapped boolean
 * collector, using false when the key is absent.
 */
package one.aml.launcher.data

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class SetupWizardCompletedCollector
    ( private val collector: FlowCollector<Boolean>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[LauncherPreferencesRepository.Keys.setupWizardCompleted] ?: false)
    }
}
