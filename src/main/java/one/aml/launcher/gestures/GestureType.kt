package one.aml.launcher.gestures

/** Gesture that a gesture layout reports as triggered. */
enum class GestureType { RECENTS }
