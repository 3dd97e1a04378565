/*
 * Adapts the global gestures settings section to a plain composable function type. The constructor
 * fixes the preferences, the accessibility status and ten callbacks. invoke passes them by
 * position to GlobalGesturesSection on every composition and adds no state or logic of its own.
 */
package one.aml.launcher.ui.settings

import androidx.compose.runtime.Composable
import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.catalog.LauncherPreferences

/**
 * Captures preferences, status and callbacks so this section's body can be passed as a composable.
 */
class GlobalGesturesSectionComposable(
    private val preferences: LauncherPreferences,
    private val status: AccessibilityStatus, private val onOpenAccessibilitySettings: () -> Unit,
    private val onGlobalDockEnabled: (Boolean) -> Unit, private val onBackGestureEnabled: (Boolean) -> Unit,
    private val onRecentsGestureEnabled: (Boolean) -> Unit, private val onUseAmlAppSwitcher: (Boolean) -> Unit,
    private val onAppSwitcherStyle: (AppSwitcherStyle) -> Unit, private val onAppSwitcherCardPreviews: (Boolean) -> Unit,
    private val onEdgeWidthDp: (Int) -> Unit, private val onDockSwipeThresholdDp: (Int) -> Unit,
) : @Composable () -> Unit {
    /**
     * Because these values are constructor fields, recomposing an existing instance shows the
     * status and preferences it was built with. Changed values need a new instance.
     */
    @Composable
    override fun invoke() {
        // Five callbacks here take Boolean, so a misordered argument still compiles. Keep the
        // order matching GlobalGesturesSection.
        GlobalGesturesSection(preferences, status, onOpenAccessibilitySettings, onGlobalDockEnabled,
            onBackGestureEnabled, onRecentsGestureEnabled, onUseAmlAppSwitcher, onAppSwitcherStyle, onAppSwitcherCardPreviews, onEdgeWidthDp, onDockSwipeThresholdDp)
    }
}
