/*
 * Function object that returns the activity's default ViewModelProvider factory, read again on
 * every call rather than captured at construction.
 */
package one.aml.launcher.ui.settings

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class SettingsActivityViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
