/*
 * Returns the spec's zone when a swipe moves in that zone's expected direction, and null
 * otherwise.
 */
package one.aml.launcher.accessibility

import kotlin.math.abs

object GestureClassifier {
    fun classify(spec: GestureZoneSpec, start: GesturePoint, end: GesturePoint): GestureZone? {
        val dx = end.x - start.x
        val dy = end.y - start.y
        // A horizontal swipe needs |dx| past the minimum and at least directionRatio times |dy|.
        // With ratio 1.5, dx 90 passes against dy 50 but fails against dy 70.
        val horizontal = abs(dx) >= spec.minimumDistancePx && abs(dx) >= abs(dy) * spec.directionRatio
        val vertical = abs(dy) >= spec.minimumDistancePx && abs(dy) >= abs(dx) * spec.directionRatio
        return when (spec.zone) {
            GestureZone.Dock -> if (horizontal && dx > 0) spec.zone else null
            GestureZone.LeftBack -> if (horizontal && dx > 0) spec.zone else null
            GestureZone.RightBack -> if (horizontal && dx < 0) spec.zone else null
            GestureZone.BottomRecents -> if (vertical && dy < 0) spec.zone else null
        }
    }
}
