package one.aml.launcher.accessibility

/** Touch-progress mapping independent of Android. */
object DockRevealPhysics {
    /** Upper bound for reveal progress, allowing a slight overshoot past a full reveal. */
    const val MAX_PROGRESS = 1.15f

    fun progress(dx: Float, thresholdPx: Float): Float {
        // A non-positive threshold would divide by zero; leftward or no movement gives no reveal.
        if (thresholdPx <= 0f || dx <= 0f) return 0f
        // Example: dx 60 over threshold 40 is 1.5, capped to 1.15.
        return (dx / thresholdPx).coerceIn(0f, MAX_PROGRESS)
    }

    /** Whether the progress has reached a full reveal. */
    fun crossedCommitThreshold(progress: Float): Boolean =
        progress >= 1f

    fun shouldCommit(dx: Float, thresholdPx: Float): Boolean =
        dx >= thresholdPx
}
