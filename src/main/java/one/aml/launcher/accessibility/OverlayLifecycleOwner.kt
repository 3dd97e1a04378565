/*
 * Gives an overlay, which has no activity, its own lifecycle and saved-state registry so
 * lifecycle-aware UI can run in it. start attaches the registry with no saved state and jumps
 * straight to RESUMED, and destroy ends it at DESTROYED, so start must come before destroy.
 */
package one.aml.launcher.accessibility

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.savedstate.SavedStateRegistry
import androidx.savedstate.SavedStateRegistryController
import androidx.savedstate.SavedStateRegistryOwner

internal class OverlayLifecycleOwner : LifecycleOwner, SavedStateRegistryOwner {
    private val lifecycleRegistry = LifecycleRegistry(this)
    private val savedStateController = SavedStateRegistryController.create(this)

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    override val savedStateRegistry: SavedStateRegistry
        get() = savedStateController.savedStateRegistry

    fun start() {
        // Attaching must happen while the lifecycle is still INITIALIZED, so it precedes the state
        // change.
        savedStateController.performAttach()
        // Null means nothing was saved, so every overlay starts with fresh state.
        savedStateController.performRestore(null)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    fun destroy() {
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
    }
}
