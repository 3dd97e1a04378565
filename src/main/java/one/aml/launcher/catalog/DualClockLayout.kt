/*
 * Arranges two clocks side by side or stacked; unknown stored values give Horizontal.
 */
package one.aml.launcher.catalog

enum class DualClockLayout(val label: String) {
  Horizontal("Side by side"),
  Vertical("Stacked");

  companion object {
    fun fromStored(value: String?): DualClockLayout = entries.firstOrNull { it.name.equals(value, ignoreCase = true) } ?: Horizontal
  }
}
