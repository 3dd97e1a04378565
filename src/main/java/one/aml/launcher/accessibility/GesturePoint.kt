package one.aml.launcher.accessibility

/** A touch position in window pixels. */
data class GesturePoint(val x: Float, val y: Float)
