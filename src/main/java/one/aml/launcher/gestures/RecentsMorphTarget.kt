package one.aml.launcher.gestures

/** Window-space bounds, in px, that the swipe-up card morphs toward. */
data class RecentsMorphTarget(val left: Float, val top: Float, val right: Float, val bottom: Float) {
    fun width(): Float = right - left
    fun height(): Float = bottom - top
    fun centerX(): Float = (left + right) / 2f
    fun centerY(): Float = (top + bottom) / 2f
}
