/*
 * Pure math tests for the swipe-up-to-recents gesture and the switcher layout. They check progress
 * values and release decisions. They check that the morph frame, starting from the full screen,
 * ends on the first switcher card for every style. They also check the spread stage's card size,
 * scroll limit, snapping and tilt.
 */
package one.aml.launcher.gestures

import one.aml.launcher.catalog.AppSwitcherStyle
import one.aml.launcher.gestures.SwipeUpReleaseAction.Cancel
import one.aml.launcher.gestures.SwipeUpReleaseAction.Home
import one.aml.launcher.gestures.SwipeUpReleaseAction.Recents
import one.aml.launcher.ui.switcher.AppSwitcherGeometry
import one.aml.launcher.ui.switcher.SpreadStageMath
import org.junit.Assert.assertEquals
import org.junit.Test

class RecentsSwipePhysicsTest {
    @Test
    fun quickReleaseGoesHomeAndHoldGoesToRecents() {
        // Below the threshold, progress is distance over threshold: 140 / 280 = 0.5. Past it,
        // progress grows more slowly, since 320 / 280 would be about 1.14 but the value is 1.08.
        assertEquals(0.5f, RecentsSwipePhysics.progress(140f, 280f), 0.0001f)
        assertEquals(1.08f, RecentsSwipePhysics.progress(320f, 280f), 0.0001f)
        // At the same 0.6 progress, a 40 ms hold goes Home and a 220 ms hold goes to Recents.
        assertEquals(Home, RecentsSwipePhysics.resolveRelease(0.6f, heldAboveThresholdMs = 40, swipeRecognized = true))
        assertEquals(Recents, RecentsSwipePhysics.resolveRelease(0.6f, heldAboveThresholdMs = 220, swipeRecognized = true))
        // An unrecognized swipe at 0.41 still goes Home, while at 0.1 it cancels. A recognized
        // swipe goes Home even at 0.1.
        assertEquals(Home, RecentsSwipePhysics.resolveRelease(0.41f, heldAboveThresholdMs = 900, swipeRecognized = false))
        assertEquals(Cancel, RecentsSwipePhysics.resolveRelease(0.1f, heldAboveThresholdMs = 0, swipeRecognized = false))
        assertEquals(Home, RecentsSwipePhysics.resolveRelease(0.1f, heldAboveThresholdMs = 0, swipeRecognized = true))
    }

    @Test
    fun morphEndsOnTheFirstSwitcherCard() {
        for (style in AppSwitcherStyle.entries) {
            val target = AppSwitcherGeometry.firstCardBounds(style, 1080, 2000, 2f)
            val frame = RecentsSwipePhysics.morphFrame(1f, 1080f, 2000f, target)
            // The frame scales about the screen centre (540, 1000), so the mapped left edge is 540
            // + translationX − 540 × scaleX. It must land within half a pixel of the card.
            assertEquals(target.left, 540f + frame.translationX - 540f * frame.scaleX, 0.5f)
            assertEquals(target.bottom, 1000f + frame.translationY + 1000f * frame.scaleY, 0.5f)
            // At progress 0 the frame is neither scaled nor shifted.
            val start = RecentsSwipePhysics.morphFrame(0f, 1080f, 2000f, target)
            assertEquals(1f, start.scaleY, 0f)
            assertEquals(0f, start.translationY, 0f)
        }
        // Cards: header and spacer above a card centred in the content area (see AppSwitcherGeometry).
        assertEquals(RecentsMorphTarget(44f, 734f, 380f, 1398f), AppSwitcherGeometry.firstCardBounds(1080, 2000, 2f))
    }

    @Test
    fun spreadCardKeepsPhoneRatioAndScrollSnapsToCards() {
        val (w, h) = AppSwitcherGeometry.spreadCardSizePx(1080f, 2000f)
        // 626.4 is 1080 × 0.58, and the height follows the 9 : 19.5 phone ratio.
        assertEquals(626.4f, w, 0.01f)
        assertEquals(626.4f / (9f / 19.5f), h, 0.01f)
        // On a 600-high screen the height is what limits: 540 is 600 × 0.9, and the width follows
        // the ratio.
        val (tallW, tallH) = AppSwitcherGeometry.spreadCardSizePx(1080f, 600f)
        assertEquals(540f, tallH, 0.01f)
        assertEquals(540f * 9f / 19.5f, tallW, 0.01f)
        // Three cards 100 px apart scroll at most (3 − 1) × 100 = 200.
        val max = SpreadStageMath.maxScrollPx(3, 100f)
        assertEquals(200f, max, 0f)
        // 149 snaps to the nearest card at 100, and 480 is held at the 200 maximum.
        assertEquals(100f, SpreadStageMath.snapScrollPx(149f, 100f, max), 0f)
        assertEquals(200f, SpreadStageMath.snapScrollPx(480f, 100f, max), 0f)
        // A 0.01 offset gives exactly 0°, and a full −1 gives −12°.
        assertEquals(0f, SpreadStageMath.rotationYDegrees(0.01f), 0f)
        assertEquals(-12f, SpreadStageMath.rotationYDegrees(-1f), 0.0001f)
    }
}
