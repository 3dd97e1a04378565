package one.aml.launcher.gestures

/** One rendered step of the swipe-up morph: card scale, offset from centre and corner share. */
data class RecentsMorphFrame(
    val scaleX: Float,
    val scaleY: Float,
    val translationX: Float,
    val translationY: Float,
    val cornerProgress: Float,
)
