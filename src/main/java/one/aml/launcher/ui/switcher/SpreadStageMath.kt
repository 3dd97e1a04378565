package one.aml.launcher.ui.switcher

import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Camera-roll stage math: flat near center, tilt toward edges.
 */
object SpreadStageMath {

    /** Horizontal pitch between card centres (dp), independent of screen width. */
    const val CARD_STEP_DP: Float = 88f

    /** Cap on the relative index used for tilt, so distant cards stay readable. */
    const val MAX_DEPTH: Float = 3.0f

    const val FOCUSED_YAW_DEG: Float = 4.0f
    const val YAW_PER_STEP_DEG: Float = 8.0f

    fun pitchPx(density: Float): Float = CARD_STEP_DP * density

    fun maxScrollPx(itemCount: Int, pitchPx: Float): Float =
        (itemCount - 1).coerceAtLeast(0) * pitchPx

    fun snapScrollPx(scrollPx: Float, pitchPx: Float, maxScrollPx: Float): Float {
        if (pitchPx <= 0f) return 0f
        // Rounds to the nearest card, then clamps to [0, maxScrollPx].
        return ((scrollPx / pitchPx).roundToInt() * pitchPx).coerceIn(0f, maxScrollPx)
    }

    /**
     * Scroll moves opposite to the drag delta.
     */
    fun scrollDeltaForDrag(deltaPx: Float): Float = -deltaPx

    fun rotationYDegrees(relativeIndex: Float): Float {
        val depth = abs(relativeIndex).coerceIn(0f, MAX_DEPTH)
        // Dead zone keeps the settled centre card flat despite float drift.
        if (depth < 0.02f) return 0f
        // Off centre, the yaw starts at FOCUSED_YAW_DEG: index 1 gives 12°, and the depth cap at 3
        // gives 28°.
        val magnitude = FOCUSED_YAW_DEG + depth * YAW_PER_STEP_DEG
        return if (relativeIndex > 0f) magnitude else -magnitude
    }

    fun translationXPx(relativeIndex: Float, pitchPx: Float): Float = relativeIndex * pitchPx

    fun scale(relativeIndex: Float): Float {
        val d = abs(relativeIndex)
        // Floor reached at distance 4 (1 - 4 * 0.035 = 0.86).
        return (1f - d * 0.035f).coerceAtLeast(0.86f)
    }

    fun alpha(relativeIndex: Float): Float {
        val d = abs(relativeIndex)
        // Floor reached just past distance 5.9.
        return (1f - d * 0.11f).coerceAtLeast(0.35f)
    }

    fun focusFromScroll(scrollPx: Float, pitchPx: Float): Float {
        if (pitchPx <= 0f) return 0f
        return scrollPx / pitchPx
    }

    fun scrollFromFocus(focus: Float, pitchPx: Float): Float = focus * pitchPx
}
