/*
 * Lists the four swipe areas the gesture code recognizes.
 */
package one.aml.launcher.accessibility

enum class GestureZone { Dock, LeftBack, RightBack, BottomRecents }
