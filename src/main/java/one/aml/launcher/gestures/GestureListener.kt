package one.aml.launcher.gestures

/** Receives the progress and outcome of a gesture tracked by [SwipeUpGestureLayout]. */
interface GestureListener {
    fun onGestureProgress(progress: Float)
    fun onGestureTriggered(type: GestureType)
    fun onGestureCancelled()
}
