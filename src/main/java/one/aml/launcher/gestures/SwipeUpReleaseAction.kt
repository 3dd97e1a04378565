package one.aml.launcher.gestures

/** Destination selected when an upward swipe is released. */
enum class SwipeUpReleaseAction {
    /**
     * Declared first, so Cancel has ordinal 0.
     */
    Cancel,
    Home,
    Recents,
}
