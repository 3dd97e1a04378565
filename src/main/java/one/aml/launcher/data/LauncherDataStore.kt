/*
 * Exposes on any Context one lazily created preferences DataStore stored under the name
 * launcher_preferences.
 */
package one.aml.launcher.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.launcherDataStore: DataStore<Preferences> by preferencesDataStore(name = "launcher_preferences")
