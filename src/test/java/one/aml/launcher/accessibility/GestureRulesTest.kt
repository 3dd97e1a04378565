/*
 * Checks the pure gesture rules without any Android runtime. It covers the classifier's distance,
 * direction and axis limits per zone, and the controller's cooldown, which only a recognised
 * gesture starts. It also covers which zones the navigation policy enables for each mode and
 * preference set, and the dock reveal progress curve.
 */
package one.aml.launcher.accessibility

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class GestureRulesTest {
    /**
     * Every case below measures its end point against this start point.
     */
    private val origin = GesturePoint(0f, 500f)

    @Test
    fun classifierWantsDistanceDirectionAndAxis() {
        val dock = GestureZoneSpec(GestureZone.Dock, minimumDistancePx = 80f)
        // The dock wants a rightward move of at least 80px. Ending at (90, 560) is accepted and
        // (90, 561) is rejected, which pins the allowed vertical drift exactly. A 79px move is too
        // short, and a leftward move is the wrong direction.
        assertEquals(GestureZone.Dock, GestureClassifier.classify(dock, origin, GesturePoint(90f, 560f)))
        assertNull(GestureClassifier.classify(dock, origin, GesturePoint(90f, 561f)))
        assertNull(GestureClassifier.classify(dock, origin, GesturePoint(79f, 500f)))
        assertNull(GestureClassifier.classify(dock, origin, GesturePoint(-120f, 500f)))
        val right = GestureZoneSpec(GestureZone.RightBack, 80f)
        // The leftward move the dock rejected is accepted by RightBack.
        assertEquals(GestureZone.RightBack, GestureClassifier.classify(right, origin, GesturePoint(-120f, 500f)))
        val bottom = GestureZoneSpec(GestureZone.BottomRecents, 80f)
        // BottomRecents accepts 200px of upward travel (y falls from 500 to 300) and rejects the
        // same travel downward.
        assertEquals(GestureZone.BottomRecents, GestureClassifier.classify(bottom, origin, GesturePoint(10f, 300f)))
        assertNull(GestureClassifier.classify(bottom, origin, GesturePoint(10f, 700f)))
    }

    @Test
    fun controllerCooldownStartsOnlyOnRecognisedGesture() {
        val controller = GestureController(cooldownMillis = 650)
        val spec = GestureZoneSpec(GestureZone.LeftBack, 80f)
        // A 10px move fails the 80px minimum and does not start the cooldown, because the next
        // recognised gesture at 100 still succeeds. From 100 with a 650 ms cooldown, 749 is
        // blocked (649 ms elapsed) and 750 passes (650 ms), so the bound is inclusive.
        assertNull(controller.classify(spec, origin, GesturePoint(10f, 500f), nowMillis = 0))
        assertEquals(GestureZone.LeftBack, controller.classify(spec, origin, GesturePoint(200f, 500f), nowMillis = 100))
        assertNull(controller.classify(spec, origin, GesturePoint(200f, 500f), nowMillis = 749))
        assertEquals(GestureZone.LeftBack, controller.classify(spec, origin, GesturePoint(200f, 500f), nowMillis = 750))
    }

    @Test
    fun zonesFollowNavigationModeAndPreferences() {
        val all = setOf(GestureZone.Dock, GestureZone.LeftBack, GestureZone.RightBack, GestureZone.BottomRecents)
        // Three-button mode with every flag set enables all four zones, and gesture mode keeps
        // only the Dock unless forceFallbackNavigation is set. With the first flag false, the Dock
        // disappears in both modes.
        assertEquals(all, GestureNavPolicy.enabledZones(NavigationMode.ThreeButton, true, true, true))
        assertEquals(setOf(GestureZone.Dock), GestureNavPolicy.enabledZones(NavigationMode.Gesture, true, true, true))
        assertEquals(all, GestureNavPolicy.enabledZones(NavigationMode.Gesture, true, true, true, forceFallbackNavigation = true))
        assertEquals(
            setOf(GestureZone.BottomRecents),
            GestureNavPolicy.enabledZones(NavigationMode.ThreeButton, false, false, true),
        )
        assertEquals(emptySet<GestureZone>(), GestureNavPolicy.enabledZones(NavigationMode.Gesture, false, true, true))
        // The fallback decision comes from a manufacturer string: "XIAOMI" needs it and "Google"
        // does not.
        assertTrue(NativeGesturePolicy.requiresAccessibilityFallback("XIAOMI"))
        assertFalse(NativeGesturePolicy.requiresAccessibilityFallback("Google"))
    }

    @Test
    fun dockRevealProgressCapsAndCrossesAtFullReveal() {
        // Progress is offset over distance: 20/40 gives 0.5, 60/40 is capped at MAX_PROGRESS, and
        // a negative offset or zero distance gives 0 instead of a division. The commit threshold
        // is crossed at 1 but not at 0.99.
        assertEquals(0.5f, DockRevealPhysics.progress(20f, 40f), 0.0001f)
        assertEquals(DockRevealPhysics.MAX_PROGRESS, DockRevealPhysics.progress(60f, 40f), 0.0001f)
        assertEquals(0f, DockRevealPhysics.progress(-20f, 40f), 0f)
        assertEquals(0f, DockRevealPhysics.progress(20f, 0f), 0f)
        assertFalse(DockRevealPhysics.crossedCommitThreshold(0.99f))
        assertTrue(DockRevealPhysics.crossedCommitThreshold(1f))
    }
}
