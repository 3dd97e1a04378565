package one.aml.launcher.gestures

/** Pure math for AML’s Home-compatible upward gesture. */
object RecentsSwipePhysics {
    const val DRAG_DISTANCE_DP = 280f
    const val HOLD_THRESHOLD = 0.42f
    /** Past this progress a release opens Home even when the swipe was not recognized. */
    const val HOME_MIN_PROGRESS = 0.20f
    const val SHRINK_AMOUNT = 0.55f
    const val HOLD_DURATION_MS = 220L
    /** Reveal and hide use separate thresholds so the switcher does not toggle back and forth. */
    const val SWITCHER_REVEAL_PROGRESS = 0.92f
    const val SWITCHER_HIDE_PROGRESS = 0.78f

    /**
     * Ratio of upward travel to the full drag distance; a zero or negative value for either gives
     * 0. The cap of 1.08 leaves room for overshoot, so 140px over 280px gives 0.5 and 320px gives
     * 1.08, not 1.14.
     */
    fun progress(upDistancePx: Float, dragDistancePx: Float): Float {
        if (dragDistancePx <= 0f || upDistancePx <= 0f) return 0f
        return (upDistancePx / dragDistancePx).coerceIn(0f, 1.08f)
    }

    fun resolveRelease(
        progress: Float,
        heldAboveThresholdMs: Long,
        swipeRecognized: Boolean,
    ): SwipeUpReleaseAction {
        val p = progress.coerceAtLeast(0f)
        return when {
            // Checked before Home, so a hold of at least 220ms at progress 0.42 or more opens
            // Recents even when the Home conditions also hold.
            p >= HOLD_THRESHOLD && heldAboveThresholdMs >= HOLD_DURATION_MS -> SwipeUpReleaseAction.Recents
            p >= HOME_MIN_PROGRESS || swipeRecognized -> SwipeUpReleaseAction.Home
            else -> SwipeUpReleaseAction.Cancel
        }
    }

    /** True once progress reaches SWITCHER_REVEAL_PROGRESS. */
    fun shouldRevealSwitcher(progress: Float): Boolean =
        progress.coerceAtLeast(0f) >= SWITCHER_REVEAL_PROGRESS

    /** True once progress falls to SWITCHER_HIDE_PROGRESS or below. */
    fun shouldHideSwitcher(progress: Float): Boolean =
        progress.coerceAtLeast(0f) <= SWITCHER_HIDE_PROGRESS

    /**
     * Like [resolveRelease], but never resolves to Home: a Home result becomes Cancel.
     */
    fun resolveHomeRelease(
        progress: Float,
        heldAboveThresholdMs: Long,
        swipeRecognized: Boolean,
    ): SwipeUpReleaseAction =
        when (resolveRelease(progress, heldAboveThresholdMs, swipeRecognized)) {
            SwipeUpReleaseAction.Recents -> SwipeUpReleaseAction.Recents
            SwipeUpReleaseAction.Home, SwipeUpReleaseAction.Cancel -> SwipeUpReleaseAction.Cancel
        }

    /**
     * Progress 1 scales to 0.45; overshoot is clamped, so the card never shrinks below that.
     */
    fun scale(progress: Float): Float = 1f - progress.coerceIn(0f, 1f) * SHRINK_AMOUNT

    fun morphFrame(
        progress: Float,
        screenWidthPx: Float,
        screenHeightPx: Float,
        target: RecentsMorphTarget,
    ): RecentsMorphFrame {
        val p = progress.coerceIn(0f, 1f)
        val w = screenWidthPx.coerceAtLeast(1f)
        val h = screenHeightPx.coerceAtLeast(1f)
        // Clamped to 0.05..1 so the card never collapses to nothing or grows past the screen, even
        // for an empty or oversized target.
        val targetScaleX = (target.width() / w).coerceIn(0.05f, 1f)
        val targetScaleY = (target.height() / h).coerceIn(0.05f, 1f)
        return RecentsMorphFrame(
            scaleX = 1f + (targetScaleX - 1f) * p,
            scaleY = 1f + (targetScaleY - 1f) * p,
            translationX = (target.centerX() - w / 2f) * p,
            translationY = (target.centerY() - h / 2f) * p,
            cornerProgress = p,
        )
    }

    fun topGapPx(progress: Float, gapAtFullPx: Float): Float =
        gapAtFullPx * progress.coerceIn(0f, 1f)

    fun cornerRadius(progress: Float, maximumCornerRadiusPx: Float): Float =
        maximumCornerRadiusPx * progress.coerceIn(0f, 1f)

    /** Wash alpha over the home wallpaper, rising from 0.16 to 0.28 with progress. */
    fun homeWashAlpha(progress: Float): Float =
        (0.16f + (progress.coerceIn(0f, 1f) * 0.12f)).coerceIn(0.16f, 0.28f)
}
