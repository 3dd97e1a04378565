/*
 * Makes the setup decisions from plain values without querying the system.
 */
package one.aml.launcher.ui.setup

import one.aml.launcher.accessibility.NativeGesturePolicy

object SetupPermissionLogic {
    /**
     * Usage access and install permission don't affect readiness; both home and accessibility must
     * be true.
     */
    fun criticalReady(
        isDefaultHome: Boolean,
        accessibilityServiceEnabled: Boolean,
    ): Boolean = isDefaultHome && accessibilityServiceEnabled

    /**
     * Matches are case-insensitive, so "ONEPLUS" returns true, as does any maker that needs the
     * accessibility fallback.
     */
    fun shouldShowOemTips(manufacturer: String): Boolean =
        NativeGesturePolicy.requiresAccessibilityFallback(manufacturer) ||
            manufacturer.equals("Honor", ignoreCase = true) ||
            manufacturer.equals("Huawei", ignoreCase = true) ||
            manufacturer.equals("OPPO", ignoreCase = true) ||
            manufacturer.equals("realme", ignoreCase = true) ||
            manufacturer.equals("vivo", ignoreCase = true) ||
            manufacturer.equals("OnePlus", ignoreCase = true)
}
