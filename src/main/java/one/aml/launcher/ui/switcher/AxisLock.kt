/*
 * Enumerates three lock states: none, horizontal only, or vertical only.
 */
package one.aml.launcher.ui.switcher

internal enum class AxisLock { None, Horizontal, Vertical }
