package one.aml.launcher.appmaker

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate keeps a single DataStore per process for the "app_maker" file.
 */
private val Context.appMakerDataStore: DataStore<Preferences> by preferencesDataStore(name = "app_maker")
