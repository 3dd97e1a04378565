/*
 * Picks which gesture zones are active. The dock zone depends only on its own flag.
 */
package one.aml.launcher.accessibility

/** Keeps synthetic swipes subordinate to the system's actual navigation mode. */
object GestureNavPolicy {
    fun enabledZones(
        navigationMode: NavigationMode,
        globalDockEnabled: Boolean,
        backEnabled: Boolean,
        recentsEnabled: Boolean,
        forceFallbackNavigation: Boolean = false,
    ): Set<GestureZone> {
        // Back and recents zones are offered only in three-button mode unless forced. In gesture
        // mode with both enabled, the result is just Dock, or empty without the dock.
        val allowNavigationGestures = navigationMode == NavigationMode.ThreeButton || forceFallbackNavigation
        return buildSet {
            if (globalDockEnabled) add(GestureZone.Dock)
            if (allowNavigationGestures) {
                if (backEnabled) {
                    add(GestureZone.LeftBack)
                    add(GestureZone.RightBack)
                }
                if (recentsEnabled) add(GestureZone.BottomRecents)
            }
        }
    }
}
