/*
 * Function object that returns the activity's ViewModelStore, so view models built through it are
 * kept in that activity's store.
 */
package one.aml.launcher.ui.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class SettingsActivityViewModelStoreProducer(private val activity: ComponentActivity) :
    () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
