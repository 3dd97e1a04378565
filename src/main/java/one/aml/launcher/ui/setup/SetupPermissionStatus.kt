package one.aml.launcher.ui.setup

/**
 * Snapshot of system setup flags.
 */
data class SetupPermissionStatus(
    val isDefaultHome: Boolean,
    val accessibilityServiceEnabled: Boolean,
    val hasUsageAccess: Boolean,
    val canInstallPackages: Boolean,
    val showOemTips: Boolean,
) {
    /** Critical setup items: default home and accessibility service. */
    val criticalReady: Boolean
        get() = isDefaultHome && accessibilityServiceEnabled

    /** Denominador del contador «completados de N» (oculta fila OEM extra). */
    val totalTracked: Int = 4

    /**
     * Counts only the four tracked flags and leaves out showOemTips, so it never exceeds
     * totalTracked; home and accessibility alone give 2 of 4.
     */
    val grantedCount: Int
        get() = listOf(
            isDefaultHome,
            accessibilityServiceEnabled,
            hasUsageAccess,
            canInstallPackages,
        ).count { it }
}
