/*
 * Adds a cooldown to GestureClassifier: once a swipe is recognized, swipes within cooldownMillis
 * are rejected.
 */
package one.aml.launcher.accessibility

class GestureController(private val cooldownMillis: Long = 650) {
    /**
     * Long.MIN_VALUE means no gesture has been recognized yet, so no cooldown applies.
     */
    private var lastActionAt = Long.MIN_VALUE

    fun classify(spec: GestureZoneSpec, start: GesturePoint, end: GesturePoint, nowMillis: Long): GestureZone? {
        if (lastActionAt != Long.MIN_VALUE && nowMillis - lastActionAt < cooldownMillis) return null
        val zone = GestureClassifier.classify(spec, start, end)
        if (zone != null) lastActionAt = nowMillis
        return zone
    }
}
