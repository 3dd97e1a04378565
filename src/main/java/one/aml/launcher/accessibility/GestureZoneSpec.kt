/*
 * Pairs a zone with its minimum swipe length and direction-dominance ratio.
 */
package one.aml.launcher.accessibility

data class GestureZoneSpec(val zone: GestureZone, val minimumDistancePx: Float, val directionRatio: Float = 1.5f)
