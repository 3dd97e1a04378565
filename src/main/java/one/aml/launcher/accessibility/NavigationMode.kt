/*
 * Two navigation modes: gesture navigation or the three-button bar.
 */
package one.aml.launcher.accessibility

enum class NavigationMode { Gesture, ThreeButton }
